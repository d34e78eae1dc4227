/*
 * Reads carrier details from TelephonyManager. getPhoneNumber only logs the line-1 number.
 * getProvidersName maps the SIM subscriber ID prefix to a carrier name. getOperatorName logs the
 * SIM and network operator codes and names, then returns the SIM operator name.
 */
package com.obroto.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obroto.log.DLog;

public class PhoneUtil {

  public static final String TAG = "PhoneUtil";

  private TelephonyManager telephonyManager;

  private String IMSI;

  public PhoneUtil(Context context) {
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  public static void getPhoneNumber(Context mContext) {
    TelephonyManager mTelephonyMgr;
    mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    String Imsi = mTelephonyMgr.getLine1Number();
    DLog.d(TAG, "手机号 = " + Imsi);
  }

  /**
   * 获取手机运营商
   */
  public String getProvidersName() {
    String ProvidersName = null;
    // 返回唯一的用户ID;就是这张卡的编号神马的
    IMSI = telephonyManager.getSubscriberId();

    Log.d(TAG, "IMSI== " + IMSI);
    try {
      // Prefix 46000 or 46002 gives China Mobile, 46001 gives China Unicom and 46003 gives China
      // Telecom; any other prefix leaves null. A null subscriber ID throws here and is caught, so
      // null is returned then too.
      if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
        ProvidersName = "中国移动";
      } else if (IMSI.startsWith("46001")) {
        ProvidersName = "中国联通";
      } else if (IMSI.startsWith("46003")) {
        ProvidersName = "中国电信";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ProvidersName;
  }

  /**
   * 获取手机运营商（系统版）
   */
  public String getOperatorName() {
    //Network operator可能移动或者漫游用户获取到的是所在的运营商；
    DLog.d(TAG,"SIM运营商代码: --" + telephonyManager.getSimOperator());
    String  simOperatorName = telephonyManager.getSimOperatorName();
    DLog.d(TAG,"SIM运营商:-- " + simOperatorName);
    DLog.d(TAG,"网络运营商代码:-- " + telephonyManager.getNetworkOperator());
    DLog.d(TAG,"网络运营商:-- " + telephonyManager.getNetworkOperatorName());
    return simOperatorName;
  }
}
