package com.sina.weibo.sdk.utils;

/**
 * Stand-in for the Weibo SDK (no registry serves this API): its log switch.
 */
public class LogUtil {

    public static boolean sIsLogEnable = false;

    public static void enableLog() {
        sIsLogEnable = true;
    }
}
