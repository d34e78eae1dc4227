/*
 * Runs tasks on background threads. ChiefGuard hands an AbsConductor to a shared pool and calls
 * its run. run invokes the subclass's doWork, which stores its outcome in result (for
 * CrossConductor, the POST response bytes). It also reports each stage to the TaskCallback. A
 * listener reads getResult from inside onMsgResult or afterwards.
 */
package com.obroto.libtask;

/**
 * 一个任务的执行者：run中完成工作，结果经getResult取得，各阶段通知TaskCallback
 */
public abstract class AbsConductor {
    protected final TaskCallback callback;
    protected Object result;

    protected AbsConductor(TaskCallback callback) {
        this.callback = callback;
    }

    public Object getResult() {
        return result;
    }

    /**
     * 执行任务，结果放入result；失败时抛出异常
     */
    protected abstract void doWork() throws Exception;

    /**
     * With a callback, the calls always come in this order: onMsgStart, then onMsgRequest, then
     * onMsgResult or onMsgError, then onMsgEnd. fromCache is always false. Without a callback, any
     * failure in doWork is swallowed, and result keeps whatever doWork set before it threw.
     */
    void run() {
        if (callback == null) {
            try {
                doWork();
            } catch (Exception ignored) {
            }
            return;
        }
        callback.onMsgStart(this, false);
        callback.onMsgRequest(this, false);
        try {
            doWork();
            callback.onMsgResult(this, false);
        } catch (Exception e) {
            callback.onMsgError(this, false);
        }
        callback.onMsgEnd(this, false);
    }
}
