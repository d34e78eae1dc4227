package com.bytedance.sdk.open.aweme.common.model;

/**
 * Stand-in for the Douyin open SDK (no registry serves it): an answer from Douyin.
 */
public abstract class BaseResp {

    public int errorCode;
    public String errorMsg;

    public abstract int getType();
}
