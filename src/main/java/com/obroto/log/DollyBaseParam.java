/*
 * Supplies the request context the log code attaches to each event. That context is the server
 * cookie and a user number with a fallback source. It also holds the distribution channel and a
 * DeviceInfoData snapshot of build, network and identifier fields.
 */
package com.obroto.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.InfoUtils;
import com.obroto.utils.SPUtils;
import com.hy.contacts.EnvUtils;
import com.hy.contacts.HyUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.meituan.android.walle.WalleChannelReader;

import java.io.Serializable;

public class DollyBaseParam implements Serializable {
    /**
     * Queries the cookie store for the server URL and returns "" in place of a null or empty
     * cookie.
     */
    public static String getDollyCookie() {
        return TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl()))?"":HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
    }
    public static String getDollyUserNo() {
        // Uses the stored user number when non-empty, otherwise the one from HyUtils.
        String userNo =  SPUtils.getInstance().getUserNo();
        return TextUtils.isEmpty(userNo) ? HyUtils.getUserNo():userNo;
    }
    /**
     * Field initializers run on every construction, before the constructor body, so each instance
     * rereads network type and MAC. An exception thrown there is outside the constructor's try.
     */
    public static class DeviceInfoData implements Serializable {
        public String platform = "android";
        public String versionName;
        public int versionCode;
        public String manufacturer = Build.MANUFACTURER;
        public String model = String.valueOf(Build.MODEL);
        public String netType = InfoUtils.getNetType();
        public String mac = InfoUtils.getMacV2();
        public String SdkLevel = String.valueOf(Build.VERSION.SDK_INT);
        public String imei;
        public String romInfo = Build.PRODUCT + " " + Build.DISPLAY + " " + Build.DEVICE + " " + Build.BRAND + " " + Build.HARDWARE;
        public String channel;

        public DeviceInfoData() {
            // If getDeviceId throws, the version fields are already set but channel stays null. A
            // null device id is stored as "".
            try {
                versionCode = 62;
                versionName = "4.1.2";
                imei = DollyUtils.getDeviceId();
                if (imei == null) imei="";
                channel = DollyBaseParam.getChannel(DollyApplication.getContext());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public String toString() {
            // Emits the same eleven fields as a JSON string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", platform);
            jsonObject.put("versionName", versionName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("manufacturer", manufacturer);
            jsonObject.put("model", model);
            jsonObject.put("netType", netType);
            jsonObject.put("mac", mac);
            jsonObject.put("SdkLevel", SdkLevel);
            jsonObject.put("imei", imei);
            jsonObject.put("romInfo", romInfo);
            jsonObject.put("channel", channel);
            return JSON.toJSONString(jsonObject);
        }
    }

    public static String getChannel(Context context) {
        // Falls back to "debug" when the reader finds no channel, whereas EsLog's lookup defaults
        // to "other".
        return WalleChannelReader.getChannel(context) == null ? "debug" : WalleChannelReader.getChannel(context);
    }
}
