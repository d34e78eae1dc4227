package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the vivo push SDK (no registry serves it). There is no vivo push service on this
 * device: turning push on reports {@link #STATE_UNSUPPORTED} on the main thread, and there is no
 * reg id (null).
 */
public class PushClient {

    /** The state of a switch that found no vivo push service. */
    public static final int STATE_UNSUPPORTED = 101;

    private static PushClient sInstance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    /**
     * Does nothing here, unlike the vivo SDK, whose initialize sets up its push client before push
     * is turned on.
     */
    public void initialize() {
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(STATE_UNSUPPORTED);
            }
        });
    }

    public String getRegId() {
        return null;
    }
}
