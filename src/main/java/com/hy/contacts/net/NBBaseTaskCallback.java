/*
 * Passes each task lifecycle event (request, start, progress, result, error, cache hit, cancel,
 * end) unchanged to an optional wrapped TaskCallback, along with the conductor and fromCache flag.
 * When nothing is wrapped, every event is ignored. Callers can pass it where a full TaskCallback
 * is required, or subclass it and override only the events they need.
 */
package com.hy.contacts.net;

import com.obroto.libtask.AbsConductor;
import com.obroto.libtask.TaskCallback;

/**
 * 免去每次设置回调时都要去写
 * 这里会对回调做一些统一处理
 */
public class NBBaseTaskCallback implements TaskCallback {
    /**
     * 内部回调接口
     */
    TaskCallback mInnerCallback;

    /**
     * With no inner callback, each event method finds it null and does nothing.
     */
    public NBBaseTaskCallback() {
    }

    /**
     * Passing null gives the same behaviour as the no-argument constructor.
     */
    public NBBaseTaskCallback(TaskCallback callback) {
        this.mInnerCallback = callback;
    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean fromCache) {
        if (mInnerCallback != null) {
            mInnerCallback.onMsgRequest(conductor, fromCache);
        }
    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean fromCache) {
        if (mInnerCallback != null) {
            mInnerCallback.onMsgResult(conductor, fromCache);
        }
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean fromCache) {
        if (mInnerCallback != null) {
            mInnerCallback.onMsgError(conductor, fromCache);
        }
    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean fromCache) {
        if (mInnerCallback != null) {
            mInnerCallback.onMsgProgress(conductor, fromCache);
        }
    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean fromCache) {
        if (mInnerCallback != null) {
            mInnerCallback.onMsgStart(conductor, fromCache);
        }
    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean fromCache) {
        // Any Throwable raised inside this block, including one from the inner onMsgEnd, is caught
        // and dropped, so it never reaches whoever called onMsgEnd.
        try {
            if (mInnerCallback != null) {
                mInnerCallback.onMsgEnd(conductor, fromCache);
            }
            String jsonStr = new String((byte[]) conductor.getResult());
        } catch (Throwable tr) {
        }
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean fromCache) {
        if (mInnerCallback != null) {
            mInnerCallback.onMsgCancel(conductor, fromCache);
        }
    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean fromCache) {
        if (mInnerCallback != null) {
            mInnerCallback.onMsgCacheHit(conductor, fromCache);
        }
    }
}
