package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the Douyin open SDK (no registry serves it): holds the media of a share.
 */
public class MediaContent {

    public IMediaObject mMediaObject;
}
