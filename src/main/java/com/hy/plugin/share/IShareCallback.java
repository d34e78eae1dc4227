/*
 * Receives the result of a share: the share type on success, a message on failure.
 */
package com.hy.plugin.share;

/**
 * 分享功能的接口类
 *
 */
public interface IShareCallback {
    void success(String type);
    void fail(String message);
}
