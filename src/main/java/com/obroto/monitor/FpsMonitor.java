/*
 * Measures frame rate by registering as a Choreographer frame callback that re-posts itself on
 * every frame until stop() removes it. The first frame only records the window start. Each later
 * frame adds one to a counter. Once more than 500 ms have passed since the window began, the rate
 * is computed and handed to the FpsCallback if one is set, and a new window starts at that frame.
 */
package com.obroto.monitor;

import android.view.Choreographer;

import java.util.concurrent.TimeUnit;

/**
 * @desc 帧率监控
 */
public class FpsMonitor implements Choreographer.FrameCallback {
    private static FpsMonitor instance;
    private Choreographer mChoreographer;
    private int mInterval = 500;            //上报间隔时间
    private int mRenderCount;                //每期间隔时间所渲染的次数
    private long mStartTime;                //每期间隔时间开始时间
    private FpsCallback fpsCallback;

    public static FpsMonitor getInstance() {
        if (instance == null) {
            synchronized (FpsMonitor.class) {
                if (instance == null) {
                    instance = new FpsMonitor();
                }
            }
        }
        return instance;
    }

    public FpsMonitor() {
        // Choreographer.getInstance belongs to the calling thread and needs a Looper there, so the
        // thread that builds this monitor decides whose frames are counted.
        mChoreographer = Choreographer.getInstance();
    }

    /**
     * 开始监听
     */
    public void start() {
        mChoreographer.postFrameCallback(this);
    }

    /**
     * 结束监听
     */
    public void stop() {
        mChoreographer.removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Frame time in milliseconds. For example, 31 frames counted over a 516 ms window give 31
        // * 1000 / 516 = 60 after integer truncation.
        long convert = TimeUnit.MILLISECONDS.convert(frameTimeNanos, TimeUnit.NANOSECONDS);
        //mStartTime > 0表示开始计时
        //如果mStartTime=0则表示刚开始还未开始计时，需要先赋值mStartTime，然后在进行帧计时
        if (mStartTime > 0) {
            //duration 间隔时间
            long duration = convert - mStartTime;
            //累计渲染次数
            mRenderCount++;
            //超过间隔上报
            if (duration > mInterval) {
                //计算FPS
                int fps = (int) ((mRenderCount * 1000) / duration);
                if (null != fpsCallback) {
                    fpsCallback.fps(fps);
                }
                //重置开始时间和渲染次数
                mStartTime = convert;
                mRenderCount = 0;
            }
        } else {
            // The frame that opens timing is not counted; only frames after it add to
            // mRenderCount.
            mStartTime = convert;
        }
        //注意：循环调用
        mChoreographer.postFrameCallback(this);
    }

    //设置帧率回调
    public void setFpsCallback(FpsCallback callback) {
        fpsCallback = callback;
    }
}
