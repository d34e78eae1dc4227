/*
 * Listens for Wi-Fi state and connectivity broadcasts and turns connectivity changes into EventBus
 * events. For a connectivity broadcast that carries network info, it updates the Wi-Fi or mobile
 * flag for that network type. It then logs the change and posts "key_network_connected" or
 * "key_network_disconnected".
 */
package com.obroto.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.obroto.bean.BaseEvent;
import com.obroto.log.DLog;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private boolean wifiIsConnect = false;//wifi连接
    private boolean mobileIsConnect = false;//mobile连接
    private boolean networkConnect = true; //true：连接，false：断开

    private boolean threadIsActive = false;
    private boolean hasToast = false; //是否已经toast断网了

    private int MAX_THREAD_TIME = 15;


    /**
     * @param context
     * @param intent  当wifi开关状态修改时WIFI_STATE_CHANGED_ACTION广播
     *                当网络连接状态发生修改时CONNECTIVITY_ACTION广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //wifi开关状态改变
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }
        //网络连接状态发生改变
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // If the broadcast carries no network info, nothing is updated or posted.
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                //连接网络
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiIsConnect = true;

                    }
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        mobileIsConnect = true;

                    }
                    DLog.d("NetworkChangeReceiver", getConnectionType(networkInfo.getType()) + "连上");
                    // This event is posted for any network type, including types that are neither
                    // Wi-Fi nor mobile, and it carries no payload.
                    EventBus.getDefault().post(new BaseEvent<String, Object>("key_network_connected", null));
                } else {

                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiIsConnect = false;
                    }
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        mobileIsConnect = false;
                    }
                    DLog.d("NetworkChangeReceiver", getConnectionType(networkInfo.getType()) + "断开");
                    // Other receivers get no type information and must check connectivity
                    // themselves if they need it.
                    EventBus.getDefault().post(new BaseEvent<String, Object>("key_network_disconnected", null));
                }
            }
        }
    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }

    /**
     * 判断网络连接类型
     */
    private String getConnectionType(int type) {
        // Any type other than mobile or Wi-Fi maps to "", so the log line then contains only the
        // state word.
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "Mobile";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "Wifi";
        }
        return connType;
    }


}
