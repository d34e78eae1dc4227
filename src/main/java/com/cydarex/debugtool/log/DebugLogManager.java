/*
 * Static holder set by init and read only by DebugLog in this package. Both fields stay null until
 * init runs, which keeps DebugLog silent, and a later init replaces them.
 */
package com.cydarex.debugtool.log;

/**
 * 调试日志的配置与输出者
 */
public class DebugLogManager {
    private static DebugLogConfig sConfig;
    private static DebugConsolePrinter sPrinter;

    public static void init(DebugLogConfig config, DebugConsolePrinter printer) {
        sConfig = config;
        sPrinter = printer;
    }

    static DebugLogConfig getConfig() {
        return sConfig;
    }

    static DebugConsolePrinter getPrinter() {
        return sPrinter;
    }
}
