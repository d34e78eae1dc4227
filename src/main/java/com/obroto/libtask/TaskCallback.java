/*
 * Lists the stages a conductor reports. AbsConductor.run only calls onMsgStart, onMsgRequest,
 * onMsgResult or onMsgError, and onMsgEnd, always with fromCache false. Implementations still have
 * to supply the other methods.
 */
package com.obroto.libtask;

/**
 * 任务各阶段的回调，fromCache表示结果是否来自缓存
 */
public interface TaskCallback {
    void onMsgCacheHit(AbsConductor conductor, boolean fromCache);

    void onMsgRequest(AbsConductor conductor, boolean fromCache);

    void onMsgCancel(AbsConductor conductor, boolean fromCache);

    void onMsgStart(AbsConductor conductor, boolean fromCache);

    void onMsgProgress(AbsConductor conductor, boolean fromCache);

    void onMsgResult(AbsConductor conductor, boolean fromCache);

    void onMsgError(AbsConductor conductor, boolean fromCache);

    void onMsgEnd(AbsConductor conductor, boolean fromCache);
}
