/*
 * Turns a page's share request into a ShareData object and hands it to the share flow for the
 * chosen channel. receiveJsMsg stores the page's JSResponse in the static resultResponse and reads
 * the JSON fields into a builder. After the channel checks it asks for storage permissions. Once
 * they are allowed, non-image shares go out directly. Image shares first pass through
 * downloadImages, which saves each URL to a temp file and swaps the local paths into ShareData
 * before sharing. The download counters, path map and progress dialog are instance fields reset at
 * the start of each run, so they only describe the latest run.
 */
package com.obroto.plugins;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.dolly.share.ShareData;
import com.obroto.dolly.share.SharePluginCallback;
import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.constant.ShareType;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.DownloadUtil;
import com.obroto.utils.FileUtils;
import com.obroto.utils.interfaces.OnDownloadListener;
import com.obroto.utils.permission.DefaultDenyCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PlatformSharePlugin implements HyPlugin {

    /**
     * Maps each remote image URL to the absolute path of its temp file, so the URI list can be
     * rebuilt in input order once every download has finished.
     */
    private HashMap<String, String> filePathMap;//保存图片地址和对应保存的本地地址
    /**
     * Number of URIs in the current run; the share starts only when successCount reaches this
     * value.
     */
    private int totalImagesSize;//需要下载的图片总数
    /**
     * Raised by each successful download callback and reset to 0 at the start of each run.
     */
    private int successCount = 0;//下载成功的图片数量
    /**
     * Dialog shown while a download run is active; null if the activity was finishing when it was
     * requested.
     */
    private ProgressDialog progressDialog;
    /**
     * The share entry screens report the share's end here; it answers the page's last call
     * (success, or error 10012 failed / 10001 cancelled) once. Because it is public and static,
     * every instance shares it and outside code can replace it.
     */
    public static SharePluginCallback sharePluginCallback = new SharePluginCallback() {
        @Override
        public void shareSuccess() {
            if (resultResponse != null) {
                resultResponse.success(null);
            }
            resultResponse = null;
        }

        @Override
        public void shareFailed() {
            if (resultResponse != null) {
                resultResponse.error(10012, "分享失败", null);
            }
            resultResponse = null;
        }

        @Override
        public void shareCancel() {
            if (resultResponse != null) {
                resultResponse.error(10001, "取消分享", null);
            }
            resultResponse = null;
        }
    };
    /**
     * Overwritten by every receiveJsMsg call, so only the latest page call gets the share result;
     * the callback clears it after answering.
     */
    private static JSResponse resultResponse;

    @Override
    public void onCreate() {

    }

    @Override
    @PluginAnnotation(name = "insur.platformShare")
    public void receiveJsMsg(JSResponse responseResult, String handlerName) {
        // Stored before the null-params check, so even a call that returns early here becomes the
        // target of the next share callback.
        resultResponse = responseResult;
        JSONObject params = responseResult.getContextParam().data;
        if (params == null) {
            return;
        }
        // A role-upgrade request goes out on every call that has params; its outcome is only
        // logged and does not affect the share.
        requestRoleUpgrade();
        DLog.d("===>share", params.toJSONString());
        try {
            ShareData.Builder builder = ShareData.builder();
            String title = params.getString("title");
            // Title and description fall back to empty strings, while the URL fields below are set
            // only when non-empty, so the builder keeps its own values for absent ones.
            builder.title(TextUtils.isEmpty(title) ? "" : title);
            String content = params.getString("content");
            builder.description(TextUtils.isEmpty(content) ? "" : content);
            TextUtils.isEmpty(content);
            String imageUrl = params.getString("imgUrl");
            if (!TextUtils.isEmpty(imageUrl)) {
                builder.imageUrl(imageUrl);
            }
            String thumbUrl = params.getString("preImgUrl");
            if (!TextUtils.isEmpty(thumbUrl)) {
                builder.thumbUrl(thumbUrl);
            }
            String linkUrl = params.getString("webPage");
            if (!TextUtils.isEmpty(linkUrl)) {
                builder.linkUrl(linkUrl);
            }
            String videoUrl = params.getString("videoUrl");
            if (!TextUtils.isEmpty(videoUrl)) {
                builder.videoUrl(videoUrl);
            }
            String videoPageUrl = params.getString("videoPageUrl");
            if (!TextUtils.isEmpty(videoPageUrl)) {
                builder.videoPageUrl(videoPageUrl);
            }
            // imgArray entries are copied in order into uris; an absent or empty array leaves uris
            // as the builder had it.
            JSONArray uriArray = params.getJSONArray("imgArray");
            if (uriArray != null && uriArray.size() > 0) {
                ArrayList<String> list = new ArrayList<>();
                int count = uriArray.size();
                for (int i = 0; i < count; i++) {
                    list.add(uriArray.getString(i));
                }
                builder.uris(list);
            }
            // getIntValue yields 0 for a missing key; ShareChannel and ShareType map these ints to
            // a channel and a type.
            builder.shareChannel(ShareChannel.getChannel(params.getIntValue("platform")));
            builder.shareType(ShareType.getShareType(params.getIntValue("shareType")));
            // The hosting view's context is cast to Activity because the toasts, the permission
            // request and the share all need it.
            Activity activity = (Activity) responseResult.getContextParam().hyView.getContext();
            //构造完成的对象
            ShareData shareData = builder.build();
            // Type SHARE_TYPE_IMAGES on channel WECHAT or WECHAT_FRIENDS (and on QQ or QQ_ZONE
            // below) is refused before any permission request. A toast is shown and error 404 goes
            // back to JS.
            if (shareData.getShareType() == ShareType.SHARE_TYPE_IMAGES
                    && (shareData.getShareChannel() == ShareChannel.WECHAT
                    || shareData.getShareChannel() == ShareChannel.WECHAT_FRIENDS)) {
                Toast.makeText(activity, "微信平台不支持多图分享", Toast.LENGTH_SHORT).show();
                responseResult.error(404, "微信平台不支持多图分享", null);
                return;
            }
            if (shareData.getShareType() == ShareType.SHARE_TYPE_IMAGES
                    && (shareData.getShareChannel() == ShareChannel.QQ
                    || shareData.getShareChannel() == ShareChannel.QQ_ZONE)) {
                Toast.makeText(activity, "QQ平台不支持多图分享", Toast.LENGTH_SHORT).show();
                responseResult.error(404, "QQ平台不支持多图分享", null);
                return;
            }
            // A single image becomes a one-element uris list so downloadImages handles it like a
            // multi-image share; imgUrl "a.png" gives uris ["a.png"].
            if (shareData.getShareType() == ShareType.SHARE_TYPE_IMAGE) {//单图也放入图片列表
                ArrayList<String> uris = new ArrayList<>();
                uris.add(shareData.getImageUrl());
                shareData.setUris(uris);
            }
            // Both storage permissions are requested before anything is shared or downloaded; the
            // work runs only in allow(), and denial is left to DefaultDenyCallback.
            PermissionUtil.builder().context(activity)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .build().request(new DefaultDenyCallback(activity) {
                @Override
                public void allow() {
                    // Any type other than SHARE_TYPE_IMAGE and SHARE_TYPE_IMAGES is shared at once,
                    // with no download.
                    if (shareData.getShareType() != ShareType.SHARE_TYPE_IMAGE
                            && shareData.getShareType() != ShareType.SHARE_TYPE_IMAGES) {
                        shareData.share(activity);
                    } else {//图片需要下载
                        downloadImages(activity, shareData);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts role "zhiyou" to api/roleUpgrade; both success and failure only write a log line.
     */
    private void requestRoleUpgrade() {
        HashMap<String, String> params = new HashMap<>();
        params.put("role", "zhiyou");
        HttpHelper.getInstance().post("api/roleUpgrade", params, new ICallback() {
            @Override
            public void onSuccess(String data) {
                DLog.d("===>roleUpgrade", data);
            }

            @Override
            public void onFailure(int code, String message) {
                DLog.d("===>roleUpgrade", message);
            }
        });
    }

    private boolean checkPlatformInstalled(ShareData data) {
        data.getShareChannel();
        return false;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Every URI gets a temp file named by a random UUID plus an extension, and all downloads start
     * in the same loop. Example: three URLs set totalImagesSize to 3. After the third success,
     * uris is replaced by the three local paths in input order, the dialog closes and the share
     * starts.
     */
    private void downloadImages(Activity activity, ShareData shareData) {
        progressDialog = showProgressDialog(activity);
        List<String> uris = shareData.getUris();
        filePathMap = new HashMap<>();
        totalImagesSize = uris.size();
        successCount = 0;
        for (int i = 0; i < totalImagesSize; i++) {
            String url = uris.get(i);
            // The value is used as the file extension, giving names of the form "<uuid>.<ext>" in
            // the app temp folder.
            String filePath = DollyUtils.getMimeType(url);
            File imageFile = new File(FileUtils.getAppTempPath(activity)
                    , String.format("%s.%s", UUID.randomUUID().toString(), filePath));
            // Keyed by URL, so a URL listed twice keeps only the last path written, and both
            // rebuilt list entries point to that path.
            filePathMap.put(url, imageFile.getAbsolutePath());
            String fileSavePathName = imageFile.getAbsolutePath();
            DownloadUtil.getInstance().download(url, fileSavePathName, new OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    successCount++;
                    // The list swap and the share happen only once successes reach the total; a
                    // run with any failed download never reaches it and never shares.
                    if (successCount >= totalImagesSize) {
                        ArrayList<String> list = new ArrayList<>();
                        List<String> uris = shareData.getUris();
                        for (int j = 0; j < totalImagesSize; j++) {
                            list.add(filePathMap.get(uris.get(j)));
                        }
                        shareData.setUris(list);
                        dismissProgressDialog();
                        shareData.share(activity);
                    }
                }

                @Override
                public void onDownloading(int progress) {
                    //进度回调callback
                }

                // A failure shows a toast and closes the dialog on the UI thread; successCount
                // stays below the total, so this run's share does not start.
                @Override
                public void onDownloadFailed() {
                    //下载异常进行相关提示操作
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "图片下载失败", Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Checks for null because showProgressDialog returns null when the activity is finishing.
     */
    private void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns null without showing anything when the activity is null or finishing, so callers
     * must check the result. The dialog can be cancelled with back but not by a touch outside it.
     */
    public static ProgressDialog showProgressDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("下载中...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Before the download starts, imageUrl is pointed at a UUID-named temp file, and the remote
     * URL is then downloaded into that path.
     */
    private void downloadImage(Context context, ShareData data, OnDownloadListener downloadListener) {
        String url = data.getImageUrl();
        //下载的文件处理
        String tempId = UUID.randomUUID().toString();
        File tempFile = new File(FileUtils.getAppTempPath(context), tempId);
        data.setImageUrl(tempFile.getAbsolutePath());
        DownloadUtil.getInstance().download(url, tempFile.getAbsolutePath(), downloadListener);
    }
}
