/*
 * Writes info-level lines under the "HyStatistics" tag through LogUtil. Nothing is counted, stored
 * or sent anywhere, and null arguments print as "null".
 */
package com.hy.util;

/**
 * Records plugin calls and page open times in the log.
 */
public class StatisticsUtil {

    public static void pluginStatistics(String url, String hybridId, String handlerName) {
        LogUtil.i("HyStatistics", "plugin " + handlerName + " hybridId=" + hybridId + " url=" + url);
    }

    public static void openTimeStatistics(String url, long time) {
        LogUtil.i("HyStatistics", "open " + url + " in " + time + " ms");
    }
}
