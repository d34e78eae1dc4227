/*
 * Plays a frame-by-frame animation on an ImageView. AnimationsContainer reads the drawable ids
 * from an array resource and works out the delay per frame from fps. Each FramesSequenceAnimation
 * it creates shares those ids and posts itself on the main thread. It shows one frame per tick and
 * loops until stop is called.
 */
package com.obroto.monitor.frameAnim;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obroto.basectx.QApplication;

/**
 * 逐帧动画：帧为数组资源中的drawable，按给定帧率在ImageView上循环播放
 */
public class AnimationsContainer {
    private final int[] mFrames;
    private final int mDelayMillis;

    private AnimationsContainer(int arrayResId, int fps) {
        // Resolves the ids once, when the container is built, and recycles the TypedArray right
        // after. An entry that is not a resource becomes id 0.
        TypedArray array = QApplication.getContext().getResources().obtainTypedArray(arrayResId);
        mFrames = new int[array.length()];
        for (int i = 0; i < mFrames.length; i++) {
            mFrames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        // Integer division: fps 12 gives 83 ms, fps 30 gives 33 ms, and fps above 1000 gives 0.
        // fps must be positive, because 0 throws ArithmeticException here.
        mDelayMillis = 1000 / fps;
    }

    /**
     * @param arrayResId 帧图片的数组资源
     * @param fps        每秒帧数
     */
    public static AnimationsContainer getInstance(int arrayResId, int fps) {
        // Builds a new container on each call, rereading the resource every time.
        return new AnimationsContainer(arrayResId, fps);
    }

    /**
     * Each call returns a new player with its own index and running flag, sharing this container's
     * frame array.
     */
    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        return new FramesSequenceAnimation(imageView, mFrames, mDelayMillis);
    }

    public static class FramesSequenceAnimation {
        private final ImageView mImageView;
        private final int[] mFrames;
        private final int mDelayMillis;
        /**
         * Tied to the main Looper, so frames are always set on the UI thread, whichever thread
         * calls start.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private int mIndex;
        private boolean mRunning;

        /**
         * Each tick shows the current frame, advances the index with wraparound (with 3 frames,
         * index 2 goes back to 0), and schedules the next tick. The running check lets a tick that
         * is already queued stop after stop is called. An empty frame list stops the loop at its
         * first tick.
         */
        private final Runnable mNextFrame = new Runnable() {
            @Override
            public void run() {
                if (!mRunning || mFrames.length == 0) {
                    return;
                }
                mImageView.setImageResource(mFrames[mIndex]);
                mIndex = (mIndex + 1) % mFrames.length;
                mHandler.postDelayed(this, mDelayMillis);
            }
        };

        FramesSequenceAnimation(ImageView imageView, int[] frames, int delayMillis) {
            mImageView = imageView;
            mFrames = frames;
            mDelayMillis = delayMillis;
        }

        /**
         * A second start while running does nothing, which prevents two tick chains from doubling
         * the speed.
         */
        public synchronized void start() {
            if (mRunning) {
                return;
            }
            mRunning = true;
            mHandler.post(mNextFrame);
        }

        /**
         * Removes any queued tick but keeps mIndex, so a later start resumes from the next frame
         * rather than the first.
         */
        public synchronized void stop() {
            mRunning = false;
            mHandler.removeCallbacks(mNextFrame);
        }
    }
}
