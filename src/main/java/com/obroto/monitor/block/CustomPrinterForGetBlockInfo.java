package com.obroto.monitor.block;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.MonitorLog;

/**
 * 主线程卡顿监控：借助Looper的消息日志计算每条消息的处理耗时，超过阈值时记录主线程堆栈。
 * 堆栈在消息仍在处理时由后台线程抓取，消息结束后主线程已离开卡顿的代码
 */
public class CustomPrinterForGetBlockInfo implements Printer {
    /**
     * 单条消息处理超过该时长（毫秒）视为卡顿
     */
    private static final long BLOCK_THRESHOLD = 1000;
    private long mStartTime;
    private volatile String mBlockStack;
    private final Handler mStackHandler;
    private final Runnable mCaptureStack = new Runnable() {
        @Override
        public void run() {
            StringBuilder stack = new StringBuilder();
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                stack.append(element.toString()).append("\n");
            }
            mBlockStack = stack.toString();
        }
    };

    public CustomPrinterForGetBlockInfo() {
        HandlerThread thread = new HandlerThread("block_stack_thread");
        thread.start();
        mStackHandler = new Handler(thread.getLooper());
    }

    public static void start() {
        Looper.getMainLooper().setMessageLogging(new CustomPrinterForGetBlockInfo());
    }

    @Override
    public void println(String x) {
        // Looper在每条消息处理前打印">>>>> Dispatching"，处理后打印"<<<<< Finished"
        if (x.startsWith(">>>>>")) {
            mStartTime = System.currentTimeMillis();
            mBlockStack = null;
            mStackHandler.postDelayed(mCaptureStack, BLOCK_THRESHOLD);
        } else if (x.startsWith("<<<<<") && mStartTime != 0) {
            mStackHandler.removeCallbacks(mCaptureStack);
            long cost = System.currentTimeMillis() - mStartTime;
            mStartTime = 0;
            if (cost > BLOCK_THRESHOLD) {
                JSONObject data = new JSONObject();
                data.put("message", x);
                data.put("stackInfo", mBlockStack);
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
