package com.obroto.monitor.exception;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.DLog;
import com.obroto.log.MonitorLog;
import com.obroto.log.MonitorLogTask;
import com.obroto.sync.SyncData;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Installed as the default handler for uncaught throwables. It reports the throwable to Bugly,
 * writes one native_crash monitor log, then hands it to the handler installed before it.
 */
public class CrashMonitor implements Thread.UncaughtExceptionHandler {

    private static CrashMonitor instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashMonitor() {

    }

    public static CrashMonitor getInstance() {
        if (null == instance) {
            synchronized (CrashMonitor.class) {
                if (null == instance) {
                    instance = new CrashMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        CrashReport.postCatchedException(e);
        StringBuilder builder = new StringBuilder();
        // Collects the frames of the throwable e, one frame per line.
        for (StackTraceElement element : e.getStackTrace())
            builder.append(element.toString() + "\n");
        JSONObject jsonObject = new JSONObject();
        // getMessage() may be null, and then the "exception" field holds null.
        jsonObject.put("exception", e.getMessage());
        jsonObject.put("syncData", SyncData.stringify());
        jsonObject.put("stackInfo", builder.toString());
        DLog.d("===>Janus", jsonObject.toJSONString());

        MonitorLog monitorLog = MonitorLog.builder()
                .contextName("CrashMonitor")
                .data(jsonObject)
                .action("adr_behavior")
                .count(String.valueOf(1))
                .logName("native_crash")
                .build();
        MonitorLogTask task = new MonitorLogTask(monitorLog);
        // run() is called directly, so the log task finishes on the crashing thread before this
        // handler returns.
        task.run();
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    public void init() {
        // Replaces any earlier default handler for all threads that have none of their own; that
        // earlier handler is kept and called after this one.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous != this) {
            defaultHandler = previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
