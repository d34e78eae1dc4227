package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Stand-in for the OPPO (HeyTap) push SDK (no registry serves it). There is no OPPO push service
 * on this device, so registration is not taken up and no result arrives.
 */
public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    /**
     * Does nothing; HeyTap registers and reports through onRegister.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    }
}
