/*
 * Starts and stops the frame-rate and memory monitors together, and turns each reading into a
 * MonitorLog entry with the value as its cost. start() installs a callback on each monitor before
 * starting it. The watcherStarted flag makes repeated start calls do nothing until stop() resets
 * it.
 */
package com.obroto.monitor;

import android.app.ActivityManager;
import android.content.Context;

import com.obroto.log.DLog;
import com.obroto.log.MonitorLog;

/**
 * @desc 监控
 */
public class Watcher {
    private FpsMonitor mFpsMonitor;
    private MemoryMonitor mMemoryMonitor;
    private boolean watcherStarted = false;

    private Watcher() {
    }

    /**
     * Holder class: the instance is created when getInstance first loads this class.
     */
    private static class SingletonHolder {
        private static final Watcher Instance = new Watcher();
    }

    public static Watcher getInstance() {
        return SingletonHolder.Instance;
    }

    public void start(Context context) {
        if (watcherStarted) return;
        watcherStarted = true;
        initFps();
        initMemory(context);
    }

    private void initMemory(Context context) {
        // MemoryMonitor keeps the arguments from its first creation, so on a later start this
        // ActivityManager and package name are ignored.
        mMemoryMonitor = MemoryMonitor.getInstance((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE), "com.obroto.dolly");
        mMemoryMonitor.setMemoryCallback(new MemoryCallback() {
            @Override
            public void memory(double memory) {
                DLog.d("===>fps", String.format("内存占用 memory = %s", memory));

                // The reading is logged in string form, e.g. 150.0 becomes "150.0".
                MonitorLog.builder()
                        .contextName("MemoryMonitor")
                        .action("adr_behavior")
                        .cost(String.valueOf(memory))
                        .logName("native_memory")
                        .build()
                        .save();
            }
        });
        mMemoryMonitor.start();
    }

    private void initFps() {
        // FpsMonitor binds to the Choreographer of the thread that first creates it, so the first
        // start should run on the thread whose frames are to be counted, usually the main thread.
        mFpsMonitor = FpsMonitor.getInstance();
        mFpsMonitor.setFpsCallback(new FpsCallback() {
            @Override
            public void fps(int fps) {
                DLog.d("===>fps", String.format("帧率 fps = %s", fps));
                MonitorLog.builder()
                        .contextName("FpsMonitor")
                        .action("adr_behavior")
                        .cost(String.valueOf(fps))
                        .logName("native_fps")
                        .build()
                        .save();
            }
        });
        mFpsMonitor.start();
    }

    public void stop() {
        if (mFpsMonitor != null) {
            mFpsMonitor.stop();
        }

        if (mMemoryMonitor != null) {
            mMemoryMonitor.stop();
        }

        // Resetting the flag lets a later start install fresh callbacks and start both monitors
        // again.
        watcherStarted = false;
    }
}
