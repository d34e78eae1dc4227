/*
 * Holds shared constants: two share-type strings, an app id, and distinct request codes for the
 * camera, photo album and scan screens, plus an upload key.
 */
package com.hy.view.share;

public class QShareConstent {
    public static String SHARE_TYPE_WXWEBFRIEND = "wx_sendWebPageToSession";
    public static String SHARE_TYPE_WXWEBTIMELINE = "wx_sendWebPageToTimeline";


    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";


    /**
     * 打开相机的Request_code
     */
    public static final int REQUEST_CODE_OPEN_CAMERA = 1001;
    /**
     * 打开相册的Request_code
     */
    public static final int REQUEST_CODE_OPEN_PHOTO_ALBUM = 1002;
    /**
     * 打开扫码界面
     */
    public static final int REQUEST_CODE_SCAN_QRCODE = 1003;

    public static final String TOUCH_IMAGE_UPLOAD = "h_hcomplain_upload";
}
