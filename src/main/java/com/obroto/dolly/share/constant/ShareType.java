/*
 * Holds the content-type codes stored in ShareData.shareType and maps a numeric index to them.
 */
package com.obroto.dolly.share.constant;

public class ShareType {
    public static final int SHARE_TYPE_TEXT = 0x1000;
    public static final int SHARE_TYPE_IMAGE = 0x2000;
    public static final int SHARE_TYPE_IMAGES = 0x2001;
    public static final int SHARE_TYPE_MUSIC = 0x3000;
    public static final int SHARE_TYPE_VIDEO = 0x5000;
    public static final int SHARE_TYPE_APP = 0x4000;
    public static final int SHARE_TYPE_WEBPAGE = 0x6000;


    /*
     * 获取分享类型
     * */
    public static int getShareType(int shareType) {
        // Indexes 0 to 4 give text, image, web page, multiple images and video, and any other
        // index, such as 5, gives text, so MUSIC and APP are never returned here.
        switch (shareType) {
            case 0:
                return SHARE_TYPE_TEXT;
            case 1:
                return SHARE_TYPE_IMAGE;
            case 2:
                return SHARE_TYPE_WEBPAGE;
            case 3:
                return SHARE_TYPE_IMAGES;
            case 4:
                return SHARE_TYPE_VIDEO;
            default:
                return SHARE_TYPE_TEXT;
        }
    }
}
