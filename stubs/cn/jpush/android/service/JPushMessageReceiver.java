package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the JPush SDK (no registry serves it): the receiver the app declares for JPush
 * messages. No JPush service sends any, so a broadcast carries nothing to hand on.
 */
public class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Does nothing here; JPush's receiver hands broadcasts to its callback methods.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
