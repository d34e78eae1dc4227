/*
 * An abstract Runnable that is also Delayed, so it can wait until an absolute due time and be
 * ordered against other delayed items. Subclasses supply the work and a token id, while this base
 * holds a retry count, retry limit, send state and abandon flag.
 */
package com.im.bean;

import androidx.annotation.NonNull;

import com.im.state.MsgSendState;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * 子线程发送事件的抽象（延迟执行+重试）
 */
public abstract class DelayTask implements Runnable, Delayed {
    private int retryCount;                         //已重试次数
    /**
     * Retry limit, 5 unless setTotalCount changes it.
     */
    private int totalCount = 5;                         //重试次数
    /**
     * Absolute wall-clock time in milliseconds, not a duration.
     */
    private long delayTime;                         //执行时间
    private boolean abandon = false;                //跳过延迟事件发送
    private int sendState = MsgSendState.STATE_SENDING;                        //发送状态

    public int getRetryCount() {
        return retryCount;
    }

    public void setDelayTime(long delayTime) {
        // Turns a relative delay into a due time: with the clock at 1000 and a delay of 500, the
        // task is due at 1500.
        this.delayTime = System.currentTimeMillis() + delayTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public long getDelay(@NonNull TimeUnit unit) {
        // Remaining time, negative once due: due at 1500 with the clock at 1600 gives -100 ms.
        return unit.convert(this.getDelayTime() - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    public long getDelayTime() {
        return delayTime;
    }

    public int getSendState() {
        return sendState;
    }

    /**
     * 重试达到上限时调用，默认不处理
     */
    public void sendMessageRetryError() {
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isAbandon() {
        return abandon;
    }

    public void setAbandon(boolean abandon) {
        this.abandon = abandon;
    }

    @Override
    public int compareTo(@NonNull Delayed delayed) {
        // Earlier-due tasks sort first, by comparing remaining delay.
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), delayed.getDelay(TimeUnit.MILLISECONDS));
    }

    public abstract String getTokenId();
}
