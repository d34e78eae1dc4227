package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK (no registry serves this API): one image of a share.
 */
public class ImageObject {

    public Bitmap image;

    /**
     * Keeps the Bitmap itself here, while the Weibo SDK compresses it into imageData bytes.
     */
    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
