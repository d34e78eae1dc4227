/*
 * Shares images and videos to Douyin through its open SDK. share() first checks that the Douyin
 * app is installed, then dispatches on the share type. Image types send shareData's uri list
 * straight to shareImages. Video first shows a progress dialog and downloads the video into a temp
 * file whose path is written into shareData's uris; only on download success does shareVideos
 * build the request from those uris. The dialog lives in the douyinDialog field so the download
 * callbacks can dismiss it later.
 */
package com.obroto.dolly.share.plugins;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.obroto.dolly.R;
import com.obroto.dolly.share.IShare;
import com.obroto.dolly.share.ShareData;
import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.constant.ShareType;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.DownloadUtil;
import com.obroto.utils.FileUtils;
import com.obroto.utils.interfaces.OnDownloadListener;
import com.obroto.view.ProgressView;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Share plugin for the Douyin open SDK. It claims channel DOUYIN only and handles image types
 * SHARE_TYPE_IMAGE/SHARE_TYPE_IMAGES and video type SHARE_TYPE_VIDEO.
 */
public class DouYinSharePlugin implements IShare {
    /**
     * Dialog shown while a video downloads; each downloadVideos call replaces it, and
     * douyinDialogDismiss reads it from the download callbacks.
     */
    private Dialog douyinDialog;

    @Override
    public boolean filter(int shareChannel) {
        return shareChannel == ShareChannel.DOUYIN;
    }

    @Override
    public void share(Activity activity, ShareData shareData) {
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        if (!douYinOpenApi.isAppInstalled()) {
            // This toast is posted with runOnUiThread, so this early exit still works if share()
            // is called off the main thread; the unsupported-type toast below is shown directly.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "抖音平台未安装", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        int sharedType = shareData.getShareType();
        if (sharedType == ShareType.SHARE_TYPE_IMAGE || sharedType == ShareType.SHARE_TYPE_IMAGES) {

            // Only a null list is replaced, by a one-element list holding getImageUrl, so a
            // single-image share that set just an image URL still reaches shareImages; a non-null
            // list, even an empty one, is used as given.
            if (shareData.getUris() == null) {
                List<String> images = new ArrayList<>();
                images.add(shareData.getImageUrl());
                shareData.setUris(images);
            }

            shareImages(activity, shareData);
        } else if (sharedType == ShareType.SHARE_TYPE_VIDEO) {

            downloadVideos(activity, shareData);

        } else {
            Toast.makeText(activity, "抖音暂不支持此类型分享", Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadVideos(Activity activity, ShareData shareData) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_douyin_share_notice_dialog, null);
        ProgressView progressView = contentView.findViewById(R.id.video_progress_view);
        // The dialog is 80% of the screen width, e.g. a 1080 px screen gives (int) 864.0 = 864 px.
        douyinDialog = DialogProxy.builder()
                .layout(contentView)
                .width((int) (DollyUtils.getScreenWidth(activity) * 0.8))
                .context(activity)
                .build()
                .show();
        // A random UUID names the file in the app temp directory so repeated shares get separate
        // files; its path goes into shareData before the download starts, which is where
        // shareVideos reads it on success.
        File videoFile = new File(FileUtils.getAppTempPath(activity), UUID.randomUUID().toString());
        ArrayList<String> videosUris = new ArrayList<>();
        videosUris.add(videoFile.getAbsolutePath());
        shareData.setUris(videosUris);
        DownloadUtil.getInstance().download(shareData.getVideoUrl(), videoFile.getAbsolutePath(), new OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                Log.d("===>", "视频下载完毕");
                // The share request is sent before the dialog is dismissed.
                shareVideos(activity, shareData);
                douyinDialogDismiss();
            }

            @Override
            public void onDownloading(int progress) {
                // progress is a percentage: 45 shows "下载 45%" ("%%" gives a literal percent sign)
                // and 45 * 0.01f = 0.45f for the bar.
                progressView.updateShowText(String.format("下载 %s%%", progress), progress * 0.01f);
            }

            @Override
            public void onDownloadFailed() {
                Log.d("===>", "视频下载失败");
                // A failed download only logs and closes the dialog; nothing is shared and the
                // user gets no toast.
                douyinDialogDismiss();
            }
        });
    }

    private void douyinDialogDismiss() {
        // Checking null and isShowing lets either callback call this without touching a dialog
        // that was never created or is already closed.
        if (douyinDialog != null && douyinDialog.isShowing()) {
            douyinDialog.dismiss();
        }
    }

    @Override
    public void shareApp(Activity activity, ShareData shareData) {

    }

    @Override
    public void shareWebPage(Activity activity, ShareData shareData) {

    }

    @Override
    public void shareMusic(Activity activity, ShareData shareData) {

    }

    @Override
    public void shareText(Activity activity, ShareData shareData) {

    }

    @Override
    public void shareImages(Activity activity, ShareData shareData) {
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        Share.Request request = new Share.Request();
        ImageObject imageObject = new ImageObject();

        // Requires a non-null uri list, since copying a null list throws NullPointerException;
        // share() guarantees one, but direct callers must set uris first.
        ArrayList<String> imagePaths = new ArrayList<>(shareData.getUris());
        imageObject.mImagePaths = imagePaths;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;
        request.mMediaContent = mediaContent;
        douYinOpenApi.share(request);
    }

    @Override
    public void shareVideos(Activity activity, ShareData shareData) {
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        Share.Request request = new Share.Request();
        VideoObject videoObject = new VideoObject();
        // The paths come from shareData's uris, which downloadVideos sets to the downloaded temp
        // file.
        ArrayList<String> videoPaths = new ArrayList<>(shareData.getUris());
        videoObject.mVideoPaths = videoPaths;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;
        request.mMediaContent = mediaContent;
        request.mState = "ss";
        douYinOpenApi.share(request);
    }
}
