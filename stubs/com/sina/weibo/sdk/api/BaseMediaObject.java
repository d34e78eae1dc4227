package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK (no registry serves this API): the fields of a media share.
 */
public class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap thumbImage;

    /**
     * Keeps the Bitmap itself here, while the Weibo SDK compresses it into thumbData bytes.
     */
    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }
}
