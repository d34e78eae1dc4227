/*
 * Samples this app's memory on a background thread and passes each reading to a MemoryCallback.
 * start() launches a thread that reads the total PSS of the process whose name equals the given
 * package name, then sleeps 10 s. It repeats until stop() clears isRunning and interrupts it. The
 * matching process entry is cached after the first successful lookup, so later readings query only
 * that pid.
 */
package com.obroto.monitor;

import android.app.ActivityManager;

import com.obroto.log.DLog;

import java.util.List;

public class MemoryMonitor {
    private MemoryCallback memoryCallback;

    private long mStartTime;
    private long memoryFrequency = 10 * 1000;
    private long mInterval = 500;
    private static MemoryMonitor instance;
    private ActivityManager activityManager;
    /**
     * 当前应用的包名
     */
    private String packageName;
    private boolean isRunning;
    private Thread memoryThread;

    private ActivityManager.RunningAppProcessInfo mRunningAppProcessInfo;

    private MemoryMonitor() {

    }

    /**
     * The arguments only take effect on the first call; later calls return the existing instance
     * unchanged.
     */
    public static MemoryMonitor getInstance(ActivityManager activityManager, String packageName) {
        if (instance == null) {
            synchronized (MemoryMonitor.class) {
                if (instance == null) {
                    instance = new MemoryMonitor(activityManager, packageName);
                }
            }
        }
        return instance;
    }

    private MemoryMonitor(ActivityManager activityManager, String packageName) {
        this.activityManager = activityManager;
        this.packageName = packageName;
    }

    public void start() {
        // A second start while running returns without creating another thread.
        if (isRunning) return;
        isRunning = true;
        memoryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    // mStartTime starts at 0, so the first pass reads at once. Each pass sleeps 10
                    // 000 ms, more than the 500 ms mInterval, so every later pass reads too, about
                    // every 10 s.
                    if (System.currentTimeMillis() - mStartTime > mInterval) {
                        if (memoryCallback != null) {
                            double memory = getRunningAppProcessInfo();
                            DLog.d("===>ok-post", "memory = " + memory);
                            memoryCallback.memory(memory);
                        }
                        // Updated even when no callback is set, so timing does not depend on the
                        // callback.
                        mStartTime = System.currentTimeMillis();
                    }
                    try {
                        Thread.sleep(memoryFrequency);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        memoryThread.start();
    }

    public void stop() {
        isRunning = false;
        // The interrupt cuts the sleep short. The exception is caught and printed, and the loop
        // then sees isRunning false and exits.
        memoryThread.interrupt();
    }

    private double getRunningAppProcessInfo() {
        //PSS大小;
        double pss = -1;

        if (mRunningAppProcessInfo != null) {
            int memSize = getMemSize(mRunningAppProcessInfo);
            // getTotalPss reports kilobytes, and dividing by 1024.0 gives megabytes, e.g. 153600
            // kB becomes 150.0.
            pss = memSize / 1024.0;
            return pss;
        }

        List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager.getRunningAppProcesses();
        if (runningProcess == null || runningProcess.size() == 0)
            return -1;

        // Memory is read for every process visited up to and including the match. When no name
        // matches, pss stays -1.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcess) {
            int memSize = 0;
            String processName = processInfo.processName;
            memSize = getMemSize(processInfo);
            if (processName.equals(packageName)) {
                pss = memSize;
                mRunningAppProcessInfo = processInfo;
                pss = pss / 1024.0;
                break;
            }
        }

        return pss;
    }

    private int getMemSize(ActivityManager.RunningAppProcessInfo appProcessInfo) {
        int memSize = 0;
        android.os.Debug.MemoryInfo[] mi = activityManager.getProcessMemoryInfo(new int[]{appProcessInfo.pid});//获取进程内存信息
        // Only one pid is passed in, so the result holds a single entry.
        memSize = mi[0].getTotalPss();//取得PSS信息
        return memSize;
    }

    public void setMemoryCallback(MemoryCallback memoryCallback) {
        this.memoryCallback = memoryCallback;
    }
}
