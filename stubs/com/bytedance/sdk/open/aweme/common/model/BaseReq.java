package com.bytedance.sdk.open.aweme.common.model;

/**
 * Stand-in for the Douyin open SDK (no registry serves it): a request to Douyin.
 */
public abstract class BaseReq {

    public abstract int getType();
}
