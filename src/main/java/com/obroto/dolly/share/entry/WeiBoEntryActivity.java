/*
 * Shares a ShareData to Weibo through the SDK's WbShareHandler, then reports the outcome through
 * PlatformSharePlugin.sharePluginCallback. start passes the data as an intent extra. onCreate
 * registers the handler, leaves if Weibo is not installed, and picks a builder by share type; a
 * web page with a remote image first downloads that image. Each builder fills a WeiboMultiMessage
 * and calls shareMessage. Weibo's result arrives through onNewIntent or onActivityResult, where
 * doResultIntent routes it to onWbShareSuccess, onWbShareCancel or onWbShareFail, each of which
 * reports and finishes.
 */
package com.obroto.dolly.share.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.dolly.R;
import com.obroto.dolly.share.ShareData;
import com.obroto.dolly.share.constant.ShareType;
import com.obroto.plugins.PlatformSharePlugin;
import com.obroto.utils.DownloadUtil;
import com.obroto.utils.FileUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.interfaces.OnDownloadListener;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WeiBoEntryActivity extends AppCompatActivity implements WbShareCallback {

    public static final String KEY_SHARE_DATA = "shareData";
    /**
     * Width and height in pixels of the square thumbnail that shareWebPage attaches to a web-page
     * share.
     */
    private static final int THUMB_SIZE = 150;
    private WbShareHandler wbApi;
    /**
     * The same object as this; passed as the Context to downloadImage from inside onCreate.
     */
    private Activity activity;
    private ShareData shareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wei_bo_entry);
        activity = this;
        wbApi = new WbShareHandler(this);
        // The handler is created and registered before the install check, so wbApi is already
        // non-null in onNewIntent and onActivityResult.
        wbApi.registerApp();
        if (!WbSdk.isWbInstall(this)) {
            Toast.makeText(this, "微博平台未安装", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(KEY_SHARE_DATA)) {
            return;
        }
        shareData = (ShareData) intent.getSerializableExtra(KEY_SHARE_DATA);
        // WEBPAGE may wait for a download, TEXT sends text only, IMAGE and IMAGES share the image
        // path, VIDEO sends text with the video page URL; any other value starts nothing.
        switch (shareData.getShareType()) {
            case ShareType.SHARE_TYPE_WEBPAGE:
                String imageUrl = shareData.getImageUrl();
                // 网络图片先下载到本地再分享
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
                    downloadImage(activity, shareData, new OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            // By now downloadImage has already set the image URL to the local
                            // file, so shareWebPage decodes the downloaded copy.
                            shareWebPage(shareData);
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed() {
                            // A failed download is reported as a failed share and closes the
                            // activity.
                            onWbShareFail();
                        }
                    });
                } else {
                    shareWebPage(shareData);
                }
                break;
            case ShareType.SHARE_TYPE_TEXT:
                shareText(shareData);
                break;
            case ShareType.SHARE_TYPE_IMAGE:
            case ShareType.SHARE_TYPE_IMAGES:
                shareImages(shareData);
                break;
            case ShareType.SHARE_TYPE_VIDEO:
                shareVideos(shareData);
                break;
        }
    }

    public static void start(Context context, ShareData shareData) {
        Intent intent = new Intent(context, WeiBoEntryActivity.class);
        intent.putExtra(KEY_SHARE_DATA, shareData);
        context.startActivity(intent);
    }

    @Override
    public void onWbShareSuccess() {
        PlatformSharePlugin.sharePluginCallback.shareSuccess();
        finish();
    }

    @Override
    public void onWbShareCancel() {
        PlatformSharePlugin.sharePluginCallback.shareFailed();
        finish();
    }

    @Override
    public void onWbShareFail() {
        PlatformSharePlugin.sharePluginCallback.shareFailed();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (wbApi != null) {
            // doResultIntent turns the returned intent into one of the three WbShareCallback
            // methods; without a handler the activity just closes.
            wbApi.doResultIntent(intent, this);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped, so this path fires no callback for them.
        if (resultCode == RESULT_OK) {
            if (wbApi != null) {
                wbApi.doResultIntent(data, this);
            }
        }
    }

    public void shareText(ShareData shareData) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = shareData.getDescription();
        weiboMessage.textObject = textObject;
        wbApi.shareMessage(weiboMessage, false);
    }

    /**
     * Sends the description text with images: one path gives a single scaled bitmap, several (or
     * an empty list) give a list of file URIs, and a null list falls back to decoding the single
     * image URL.
     */
    public void shareImages(ShareData shareData) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = shareData.getDescription();
        weiboMessage.textObject = textObject;
        // 单张图片或多张图片
        List<String> images = shareData.getUris();
        if (images != null) {
            if (images.size() == 1) {
                ImageObject imageObject = new ImageObject();
                Bitmap bitmap = getScaledBitmap(images.get(0));
                imageObject.setImageObject(bitmap);
                weiboMessage.imageObject = imageObject;
            } else {
                MultiImageObject multiImageObject = new MultiImageObject();
                ArrayList<Uri> arrayList = new ArrayList<>();
                for (int i = 0, size = images.size(); i < size; i++) {
                    // Each entry is taken as a local file path and wrapped as a file URI.
                    arrayList.add(Uri.fromFile(new File(images.get(i))));
                }
                multiImageObject.setImageList(arrayList);
                weiboMessage.multiImageObject = multiImageObject;
            }
        } else {
            ImageObject imageObject = new ImageObject();
            Bitmap bitmap = BitmapFactory.decodeFile(shareData.getImageUrl());
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
        }
        wbApi.shareMessage(weiboMessage, false);
    }

    /**
     * Shrinks the decoded bitmap so its pixel memory lands near 2 MiB while keeping the aspect
     * ratio. Both sides are divided by the square root of the byte ratio, so area drops by that
     * ratio: a 4000×3000 bitmap at 4 bytes per pixel is 48,000,000 bytes, ratio ≈ 22.89, factor ≈
     * 4.78, giving 836×627.
     */
    private Bitmap getScaledBitmap(String file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        int bytes = bitmap.getByteCount();
        // Bitmaps of at most 2 MiB are returned unscaled.
        if (bytes > 1024 * 1024 * 2) {
            double scaleFactor = Math.sqrt(bytes * 1.0 / (1024 * 1024 * 2));
            bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (int) (bitmap.getWidth() / scaleFactor),
                    (int) (bitmap.getHeight() / scaleFactor),
                    true
            );
        }
        return bitmap;
    }

    public void shareVideos(ShareData shareData) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // Video shares are plain text: the title, a fixed tag, then the video page URL.
        textObject.text = String.format("%s #xiaobei#%s ",
                shareData.getTitle(), shareData.getVideoPageUrl());
        weiboMessage.textObject = textObject;
        wbApi.shareMessage(weiboMessage, false);
    }

    public void shareWebPage(ShareData shareData) {
        try {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            WebpageObject mediaObject = new WebpageObject();
            // A new GUID for each share fills the object's identify field.
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = shareData.getTitle();
            mediaObject.description = shareData.getDescription();

            Bitmap bmp = ImageUtils.decodeBitmapNotNULL(this, shareData.getImageUrl());
            // Only the THUMB_SIZE square thumbnail is kept, so the full bitmap is recycled right
            // after.
            Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bmp, THUMB_SIZE, THUMB_SIZE);
            bmp.recycle();
            mediaObject.setThumbImage(thumbBmp);
            mediaObject.actionUrl = shareData.getLinkUrl();
            mediaObject.defaultText = shareData.getDefaultText();
            weiboMessage.mediaObject = mediaObject;
            wbApi.shareMessage(weiboMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the image to a UUID-named file in the app temp directory, so repeated shares never
     * share a file name.
     */
    private void downloadImage(Context context, ShareData shareData, OnDownloadListener downloadListener) {
        String url = shareData.getImageUrl();
        String filename = UUID.randomUUID().toString();
        File file = new File(FileUtils.getAppTempPath(context), filename);
        // Rewritten before the download starts, so when onDownloadSuccess runs shareWebPage the
        // image URL already names the local file.
        shareData.setImageUrl(file.getAbsolutePath());
        DownloadUtil.getInstance().download(url, file.getAbsolutePath(), downloadListener);
    }
}
