package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (no registry serves this API): the parts of one Weibo share.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public BaseMediaObject mediaObject;
}
