/*
 * Shares text, images, video and web pages to WeChat through the Tencent open SDK. share() checks
 * that WeChat is installed, then dispatches by type; for the video, image and web page types, an
 * http image URL is first downloaded into a temp file. downloadImage rewrites shareData's image
 * URL to that local path before downloading, so the send method that runs on success reads a local
 * file for its thumbnail. Each send method builds a WXMediaMessage, a 150×150 PNG thumbnail where
 * needed, a timestamped transaction id and a scene from getScene. Each method creates its own
 * IWXAPI with the same app id.
 */
package com.obroto.dolly.share.plugins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.obroto.dolly.share.IShare;
import com.obroto.dolly.share.ShareData;
import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.constant.ShareType;
import com.obroto.utils.DownloadUtil;
import com.obroto.utils.FileUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.interfaces.OnDownloadListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * WeChat plugin for channels WECHAT and WECHAT_FRIENDS. getScene sends WECHAT_FRIENDS to the
 * timeline and everything else to a single chat.
 */
public class WechatSharePlugin implements IShare {
    /**
     * Edge in pixels of the square thumbnail cut by ThumbnailUtils.extractThumbnail.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * App id passed to every createWXAPI call in this class.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public boolean filter(int shareChannel) {
        return shareChannel == ShareChannel.WECHAT || shareChannel == ShareChannel.WECHAT_FRIENDS;
    }

    @Override
    public void share(Activity activity, ShareData shareData) {
        String appId = WX_APP_ID;
        // The third argument turns signature checking off for this API instance.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "微信平台未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        int sharedType = shareData.getShareType();

        // Types not listed here, such as music or app, match no case and are dropped without a
        // toast.
        switch (sharedType) {
            case ShareType.SHARE_TYPE_TEXT:
                shareText(activity, shareData);
                break;
            case ShareType.SHARE_TYPE_VIDEO: {
                final String imgUrl = shareData.getImageUrl();
                // Only URLs starting with "http" (https included) are downloaded; a non-empty
                // value without that prefix is taken as a local path, and an empty image URL means
                // the video is not shared at all.
                if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                    downloadImage(activity, shareData, new OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            shareVideos(activity, shareData);
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed() {
                        }
                    });
                } else if (!TextUtils.isEmpty(imgUrl)) {
                    shareVideos(activity, shareData);
                }
            }
            break;
            case ShareType.SHARE_TYPE_IMAGE:
            case ShareType.SHARE_TYPE_IMAGES:
                // Only the first uri is used, even for multiple images; it is copied into imageUrl
                // because downloadImage and shareImages both read getImageUrl.
                List<String> data = shareData.getUris();
                if (data != null && data.size() > 0) {
                    final String imgUrl = data.get(0);
                    shareData.setImageUrl(imgUrl);
                    if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                        downloadImage(activity, shareData, new OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess() {
                                shareImages(activity, shareData);
                            }

                            @Override
                            public void onDownloading(int progress) {
                            }

                            @Override
                            public void onDownloadFailed() {
                            }
                        });
                    } else if (!TextUtils.isEmpty(imgUrl)) {
                        shareImages(activity, shareData);
                    }
                }
                break;
            case ShareType.SHARE_TYPE_WEBPAGE: {
                final String imgUrl = shareData.getImageUrl();
                // Unlike video and images, a web page is still shared when the image URL is empty,
                // passing that empty path on to the thumbnail decoder.
                if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                    downloadImage(activity, shareData, new OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            shareWebPage(activity, shareData);
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed() {
                        }
                    });
                } else {
                    shareWebPage(activity, shareData);
                }
            }
            break;
        }
    }

    /**
     * Must run before the listener's send method, since it redirects shareData's image URL to the
     * file being downloaded.
     */
    private void downloadImage(Context context, ShareData shareData, OnDownloadListener listener) {
        String imgUrl = shareData.getImageUrl();
        String imageName = UUID.randomUUID().toString();
        File file = new File(FileUtils.getAppTempPath(context), imageName);
        // Set before the download begins; if it fails, shareData keeps the temp path rather than
        // the original URL.
        shareData.setImageUrl(file.getAbsolutePath());
        DownloadUtil.getInstance().download(imgUrl, file.getAbsolutePath(), listener);
    }

    @Override
    public void shareText(Activity activity, ShareData shareData) {
        String appId = WX_APP_ID;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        WXTextObject wxTextObject = new WXTextObject();
        // Text comes from the description; the title is not used for text shares.
        wxTextObject.text = shareData.getDescription();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxTextObject;
        msg.description = shareData.getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = getScene(shareData);
        api.sendReq(req);
    }

    @Override
    public void shareImages(Activity activity, ShareData shareData) {
        try {
            String appId = WX_APP_ID;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
            WXImageObject imageObject = new WXImageObject();
            // A content URI from getContentUrl is used only when checkVersionValid passes and the
            // device runs Android N (API 24) or later; otherwise the raw file path is sent.
            if (checkVersionValid(activity) && checkAndroidNotBelowN()) {
                imageObject.imagePath = shareData.getContentUrl(activity);
            } else {
                imageObject.imagePath = shareData.getImageUrl();
            }
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // The thumbnail is always decoded from getImageUrl as a file, sampled to about 750×750
            // first to limit memory before the 150×150 crop.
            Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(new File(shareData.getImageUrl()), 750, 750);
            Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE);
            // The source bitmap is freed here; passing true to bmpToByteArray frees the thumbnail
            // as well.
            bitmap.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = getScene(shareData);
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareVideos(Activity activity, ShareData shareData) {
        try {
            String appId = WX_APP_ID;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
            WXVideoObject video = new WXVideoObject();
            // WeChat receives the video page URL from getVideoPageUrl, not a local video file.
            video.videoUrl = shareData.getVideoPageUrl();
            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = shareData.getTitle();
            msg.description = shareData.getDescription();
            String imagePath = shareData.getImageUrl();
            // The path is either the temp file set by downloadImage or the non-http value the
            // caller supplied.
            Bitmap bitmap = ImageUtils.decodeBitmapNotNULL(activity, imagePath);
            Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE);
            bitmap.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("video");
            req.message = msg;
            req.scene = getScene(shareData);
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareWebPage(Activity activity, ShareData shareData) {
        try {
            String appId = WX_APP_ID;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareData.getLinkUrl();
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = shareData.getTitle();
            msg.description = shareData.getDescription();
            String imagePath = shareData.getImageUrl();
            Bitmap bitmap = ImageUtils.decodeBitmapNotNULL(activity, imagePath);
            Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE);
            bitmap.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = getScene(shareData);
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareMusic(Activity activity, ShareData shareData) {

    }

    @Override
    public void shareApp(Activity activity, ShareData shareData) {

    }

    private static String buildTransaction(final String type) {
        // A type of "img" gives "img" followed by the current milliseconds; a null type gives just
        // the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public int getScene(ShareData shareData) {
        // WECHAT_FRIENDS posts to the timeline; WECHAT, and any other channel, goes to a single
        // chat session.
        return shareData.getShareChannel() == ShareChannel.WECHAT_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 100 for this format.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The bytes are already in the stream, so recycling the bitmap above does not affect the
        // result.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean checkVersionValid(Context context) {
        String appId = WX_APP_ID;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        boolean ret = false;
        if (api.getWXAppSupportAPI() >= 0x27000D00) {
            ret = true;
        }
        return ret;
    }

    public boolean checkAndroidNotBelowN() {
        // N is API level 24; the image path in shareImages depends on this check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
