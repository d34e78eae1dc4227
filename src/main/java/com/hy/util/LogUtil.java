package com.hy.util;

import android.util.Log;

/**
 * Log wrapper of the hy container.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(Throwable t) {
        Log.e("hy", String.valueOf(t), t);
    }
}
