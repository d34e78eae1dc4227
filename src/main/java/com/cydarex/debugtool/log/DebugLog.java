/*
 * Entry point for debug logs. It does nothing until DebugLogManager.init has supplied a config and
 * a printer and the config enables output; then it prints at DEBUG level. Strings pass through
 * unchanged. Other values, including null, go through the config's JsonParser when one is set, and
 * otherwise through String.valueOf.
 */
package com.cydarex.debugtool.log;

import android.util.Log;

/**
 * 调试日志：配置允许时经DebugLogManager的输出者打印
 */
public class DebugLog {

    /**
     * 带tag的debug日志，内容非字符串时用配置的JsonParser转为JSON
     */
    public static void dt(String tag, Object content) {
        DebugLogConfig config = DebugLogManager.getConfig();
        DebugConsolePrinter printer = DebugLogManager.getPrinter();
        if (config == null || printer == null || !config.enable()) {
            return;
        }
        String msg;
        if (content instanceof String || config.injectJsonParser() == null) {
            msg = String.valueOf(content);
        } else {
            msg = config.injectJsonParser().toJson(content);
        }
        printer.print(Log.DEBUG, tag, msg);
    }
}
