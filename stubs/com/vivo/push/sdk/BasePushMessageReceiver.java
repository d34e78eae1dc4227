package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Stand-in for the vivo push SDK (no registry serves it): the receiver the app extends for vivo
 * push callbacks. No vivo push service sends broadcasts here, so none are dispatched.
 */
public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    /**
     * Empty here, unlike the vivo SDK, whose receiver dispatches each broadcast to these
     * callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        return false;
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
