/*
 * Opens a QQ share from a ShareData passed in the launching intent, then reports the outcome
 * through PlatformSharePlugin.sharePluginCallback. start packs the data as a serializable extra.
 * onCreate creates the Tencent instance, leaves if QQ is not installed, reads the extra and picks
 * a share builder by share type. Each builder fills a Bundle with req_type, the cflag from
 * getChannel and content fields, then calls shareToQQ with this activity as listener. QQ's result
 * returns through onActivityResult into Tencent.onActivityResultData, which calls onComplete,
 * onError or onCancel; each of these reports and finishes the activity.
 */
package com.obroto.dolly.share.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.dolly.R;
import com.obroto.dolly.share.ShareData;
import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.constant.ShareType;
import com.obroto.plugins.PlatformSharePlugin;
import com.obroto.utils.FileUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class QqEntryActivity extends AppCompatActivity implements IUiListener {

    /**
     * Extra key that start writes and onCreate reads, so both sides must use the same value.
     */
    public static final String KEY_SHARE_DATA = "shareData";
    private Tencent mTencent;
    /**
     * Set from the intent in onCreate; it stays null when the intent has no share extra.
     */
    private ShareData shareData;

    public static void start(Context context, ShareData shareData) {
        Intent intent = new Intent(context, QqEntryActivity.class);
        intent.putExtra(KEY_SHARE_DATA, shareData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_entry);
        // Created before the install check and before any builder runs, because isQQInstalled and
        // every shareToQQ call go through mTencent.
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", this, "com.obroto.dolly.fileprovider");
        if (!mTencent.isQQInstalled(this)) {
            Toast.makeText(this, "QQ平台未安装", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent intent = getIntent();
        // Without the extra the activity returns here without finishing: no share starts and no
        // callback is sent.
        if (intent == null || !intent.hasExtra(KEY_SHARE_DATA)) {
            return;
        }
        shareData = (ShareData) intent.getSerializableExtra(KEY_SHARE_DATA);
        // WEBPAGE and TEXT both go to a link share, IMAGE and IMAGES to an image share, and VIDEO
        // to a video share. Any other value starts no share.
        switch (shareData.getShareType()) {
            case ShareType.SHARE_TYPE_WEBPAGE:
            case ShareType.SHARE_TYPE_TEXT:
                shareText(shareData);
                break;
            case ShareType.SHARE_TYPE_IMAGE:
            case ShareType.SHARE_TYPE_IMAGES:
                shareImages(shareData);
                break;
            case ShareType.SHARE_TYPE_VIDEO:
                shareVideo(shareData);
                break;
        }
    }

    /**
     * Uses the same link-style bundle as shareText (req_type 1), but targetUrl is the video page
     * URL instead of the link URL.
     */
    private void shareVideo(ShareData shareData) {
        // 分享视频需要网页地址
        Bundle bundle = new Bundle();
        // 类型：图文
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareData.getTitle());
        bundle.putString("summary", shareData.getDescription());
        bundle.putString("targetUrl", shareData.getVideoPageUrl());
        bundle.putString("imageUrl", getShareImageIcon(shareData));
        bundle.putString("appName", shareData.getAppName());
        // QQ 分享到 空间 和 好友
        bundle.putInt("cflag", getChannel(shareData));
        mTencent.shareToQQ(this, bundle, this);
    }

    /**
     * Picks the preview image in order: thumb URL, then image URL, then a bundled asset. Example:
     * with an empty thumb and a set image URL, the image URL is returned; with both empty,
     * assets/share_logo.jpg is copied into the app temp directory and that copy's path is
     * returned.
     */
    private String getShareImageIcon(ShareData shareData) {
        String imageUrl = shareData.getThumbUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = shareData.getImageUrl();
        }
        if (TextUtils.isEmpty(imageUrl)) {
            File destFile = new File(FileUtils.getAppTempPath(this), "share_logo.jpg");
            // A copy left by an earlier share is reused, so the asset is copied only while no such
            // file exists.
            if (destFile.exists()) {
                return destFile.getAbsolutePath();
            }
            try {
                InputStream in = getAssets().open("share_logo.jpg");
                OutputStream out = new FileOutputStream(destFile);
                byte[] bs = new byte[1444];
                int sz = 0;
                while ((sz = in.read(bs)) != -1) {
                    out.write(bs, 0, sz);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached after the copy throws, since the exception is only printed; the same
            // path is returned either way.
            return destFile.getAbsolutePath();
        } else {
            return imageUrl;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands QQ's result to the SDK, which calls back onComplete, onError or onCancel on this
        // listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object o) {
        // Only this callback reports success; error and cancel both report shareFailed.
        PlatformSharePlugin.sharePluginCallback.shareSuccess();
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        PlatformSharePlugin.sharePluginCallback.shareFailed();
        finish();
    }

    @Override
    public void onCancel() {
        PlatformSharePlugin.sharePluginCallback.shareFailed();
        finish();
    }

    public void shareText(ShareData shareData) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareData.getTitle());
        bundle.putString("summary", shareData.getDescription());
        bundle.putString("targetUrl", shareData.getLinkUrl());
        bundle.putString("imageUrl", getShareImageIcon(shareData));
        bundle.putString("appName", shareData.getAppName());
        // QQ 分享到 空间 和 好友
        bundle.putInt("cflag", getChannel(shareData));
        mTencent.shareToQQ(this, bundle, this);
    }

    /**
     * Image-only share (req_type 5) that sends just the first entry of getUris as the local image,
     * even when SHARE_TYPE_IMAGES carries several.
     */
    public void shareImages(ShareData shareData) {
        Bundle params = new Bundle();
        params.putString("appName", shareData.getAppName());
        params.putString("imageLocalUrl", shareData.getUris().get(0));
        // 类型：纯图片
        params.putInt("req_type", 5);
        //QQ 分享到 空间 和 好友
        params.putInt("cflag", getChannel(shareData));
        mTencent.shareToQQ(this, params, this);
    }

    private int getChannel(ShareData shareData) {
        // Channel QQ_ZONE gives cflag 1, and every other channel gives 2.
        return shareData.getShareChannel() == ShareChannel.QQ_ZONE ? 1 : 2;
    }
}
