/*
 * Records app launch durations in monitor logs. Each start method stamps SystemClock.uptimeMillis
 * into a static field. The matching end method logs the elapsed milliseconds and clears the field,
 * so each start produces at most one entry. An end with no start before it does nothing.
 * uptimeMillis does not count deep sleep.
 */
package com.obroto.monitor.start;

import android.os.SystemClock;

import com.obroto.log.MonitorLog;

/**
 * 启动耗时统计：冷启动从Application.attachBaseContext到首页，热启动从回到前台到首页，结果写入监控日志
 */
public class AppStarterTimeUtil {
    /**
     * 0 means no cold start is pending. A second coldStart before coldEnd restarts the timing.
     */
    private static long sColdStartTime;
    private static long sHotStartTime;

    public static void coldStart() {
        sColdStartTime = SystemClock.uptimeMillis();
    }

    /**
     * 只在冷启动后的第一次调用时记录
     */
    public static void coldEnd() {
        if (sColdStartTime == 0) {
            return;
        }
        save("AppStarterTimeUtil.coldEnd", MonitorLog.NAME_APP_COLD_START, SystemClock.uptimeMillis() - sColdStartTime);
        sColdStartTime = 0;
    }

    /**
     * Each call restarts the timing, so a hot end measures from the most recent hotStart.
     */
    public static void hotStart() {
        sHotStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Like coldEnd: it does nothing unless hotStart has run since the last hotEnd.
     */
    public static void hotEnd() {
        if (sHotStartTime == 0) {
            return;
        }
        save("AppStarterTimeUtil.hotEnd", MonitorLog.NAME_APP_HOT_START, SystemClock.uptimeMillis() - sHotStartTime);
        sHotStartTime = 0;
    }

    /**
     * Writes one behaviour log entry, with the cost as text (for example "850").
     */
    private static void save(String contextName, String logName, long cost) {
        MonitorLog.builder()
                .contextName(contextName)
                .action("adr_behavior")
                .cost(String.valueOf(cost))
                .logName(logName)
                .build()
                .save();
    }
}
