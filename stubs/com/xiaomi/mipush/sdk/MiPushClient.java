package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK (no registry serves it). There is no Xiaomi push service on
 * this device: registration never completes, so there is no reg id (null), and alias and topic
 * calls reach no server.
 */
public class MiPushClient {

    /**
     * Does nothing here, unlike the Xiaomi SDK, which registers the app and reports the result to
     * the receiver.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static String getRegId(Context context) {
        return null;
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void unsubscribe(Context context, String topic, String category) {
    }
}
