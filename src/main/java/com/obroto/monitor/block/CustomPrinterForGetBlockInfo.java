/*
 * Measures how long the main Looper spends on each message. The printer that start installs
 * receives the Looper's text before and after each dispatch. println times the gap between them,
 * and when it exceeds the threshold it writes a monitor log with the finish text, the main
 * thread's current stack and the cost.
 */
package com.obroto.monitor.block;

import android.os.Looper;
import android.util.Printer;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.MonitorLog;

/**
 * 主线程卡顿监控：借助Looper的消息日志计算每条消息的处理耗时，超过阈值时记录主线程堆栈
 */
public class CustomPrinterForGetBlockInfo implements Printer {
    /**
     * 单条消息处理超过该时长（毫秒）视为卡顿
     */
    private static final long BLOCK_THRESHOLD = 1000;
    /**
     * The dispatch start time in milliseconds. 0 means no dispatch is open, so a finish line with
     * no matching start is ignored.
     */
    private long mStartTime;

    /**
     * Replaces any message logging printer already set on the main Looper. Only one printer is
     * active at a time.
     */
    public static void start() {
        Looper.getMainLooper().setMessageLogging(new CustomPrinterForGetBlockInfo());
    }

    @Override
    public void println(String x) {
        // Looper在每条消息处理前打印">>>>> Dispatching"，处理后打印"<<<<< Finished"
        if (x.startsWith(">>>>>")) {
            // A new start simply overwrites the time, so only the latest start is measured.
            mStartTime = System.currentTimeMillis();
        } else if (x.startsWith("<<<<<") && mStartTime != 0) {
            long cost = System.currentTimeMillis() - mStartTime;
            // Reset right away, so each start produces at most one measurement.
            mStartTime = 0;
            // The check is strictly greater than. A 1200 ms message is logged, while one taking
            // exactly 1000 ms is not.
            if (cost > BLOCK_THRESHOLD) {
                StringBuilder stack = new StringBuilder();
                // Captures the main thread's stack at the moment the finish line is printed, one
                // frame per line.
                for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                    stack.append(element.toString()).append("\n");
                }
                JSONObject data = new JSONObject();
                data.put("message", x);
                data.put("stackInfo", stack.toString());
                MonitorLog.builder()
                        .contextName("CustomPrinterForGetBlockInfo")
                        .data(data)
                        .action("adr_behavior")
                        .cost(String.valueOf(cost))
                        .logName(MonitorLog.NAME_APP_BLOCK)
                        .build()
                        .save();
            }
        }
    }
}
