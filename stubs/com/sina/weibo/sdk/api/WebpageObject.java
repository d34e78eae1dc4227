package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (no registry serves this API): a web page share.
 */
public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
