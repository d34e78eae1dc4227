package com.microquation.linkedme.android;

import android.content.Context;

/**
 * Stand-in for the LinkedME deep-link SDK (no registry serves it). There is no LinkedME server to
 * resolve a link, so no link arrives and the handle activity is never started by it.
 */
public class LinkedME {

    private static LinkedME sInstance;

    private String key;
    private boolean immediate = true;
    private String handleActivity;

    private LinkedME() {
    }

    public static synchronized LinkedME getInstance(Context context, String key) {
        // Only the key is stored here; the LinkedME SDK's getInstance with a key also starts the
        // SDK so that it can resolve links.
        getInstance().key = key;
        return sInstance;
    }

    public static synchronized LinkedME getInstance() {
        if (sInstance == null) {
            sInstance = new LinkedME();
        }
        return sInstance;
    }

    public LinkedME setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    public LinkedME setHandleActivity(String activityName) {
        this.handleActivity = activityName;
        return this;
    }
}
