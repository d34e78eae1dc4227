package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the Douyin open SDK (no registry serves it): the media of a share.
 */
public interface IMediaObject {
}
