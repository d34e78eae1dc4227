/*
 * Forwards connectivity changes to web content. A receiver registered for CONNECTIVITY_ACTION
 * turns each broadcast into a networkChange event whose type field describes the current network.
 * register must precede unregister, since both act on the one receiver instance held here. Android
 * throws IllegalArgumentException when unregistering a receiver that is not registered.
 */
package com.hy.plugin.event;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.hy.util.EventHandler;
import com.hy.util.NetworkUtil;
import com.hy.util.PermissionUtil;

public class NetworkListener {

    private BroadcastReceiver netWorkStateReceiver = new NetWorkStateReceiver();

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netWorkStateReceiver, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(netWorkStateReceiver);
    }

    private class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the network-state permission the change is dropped and no event is sent.
            if (!PermissionUtil.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
                return;
            }
            String desc = NetworkUtil.getNetworkTypeDescription(context);
            JSONObject object = new JSONObject();
            object.put("type", desc);
            EventHandler.sendBroadcast("networkChange", object);
        }
    }
}
