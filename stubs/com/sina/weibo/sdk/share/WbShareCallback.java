package com.sina.weibo.sdk.share;

/**
 * Stand-in for the Weibo SDK (no registry serves this API): the outcome of a Weibo share.
 */
public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
