package com.obroto.log.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers log upload results on the main thread.
 */
public abstract class LogCallback implements OnLogCallback {

    /**
     * Built with the main looper, so this object can be created on any thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onLogSuccess(final String logFilePath) {
        // The path is forwarded unchanged, so onSuccess sees the path the uploader reported.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(logFilePath);
            }
        });
    }

    @Override
    public void onLogFailure() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure();
            }
        });
    }

    public abstract void onSuccess(String path);

    public abstract void onFailure();

}
