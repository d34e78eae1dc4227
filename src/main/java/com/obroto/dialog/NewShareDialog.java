/*
 * Shows a bottom sheet of share channels for one piece of content and carries out the share the
 * user picks. setShareInfoBean copies the content fields and asks the server for the channel list,
 * and the dialog only appears once that list comes back non-empty. A click on a channel logs it,
 * then either records a trace and closes, posts to the activity feed, or fetches extra share
 * content or a traced link before realShare runs the chosen channel. Image shares are first
 * downloaded to temp files, and the share runs after every download has succeeded. The fields hold
 * state that the async callbacks read later, chiefly channelCode and linkUrl.
 */
package com.obroto.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.StationFriendsActivity;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ShareChannelBean;
import com.obroto.bean.ShareInfoBean;
import com.obroto.dolly.R;
import com.obroto.dolly.share.ShareData;
import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.constant.ShareType;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.DownloadUtil;
import com.obroto.utils.FileUtils;
import com.obroto.utils.interfaces.OnDownloadListener;
import com.obroto.utils.permission.DefaultDenyCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.bumptech.glide.Glide;
import com.cydarex.common.utils.CopyUtil;
import com.hy.contacts.HyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Callers should call setSource before setShareInfoBean, because setShareInfoBean starts the
 * channel request at once and that request reads mSource. Nothing is shown until the request
 * succeeds.
 */
public class NewShareDialog extends BaseDialog {
    private TextView tvSeeRule;
    private String roleUrl;
    private boolean showCommissionDesc;
    private LinearLayout llRuleLabel;
    private LinearLayout llChannelsContainer;
    private ShareData shareData;
    /**
     * Maps each remote image URI to the temp path it is downloaded to, so the list can be rebuilt
     * in its original order once all downloads finish.
     */
    private HashMap<String, String> filePathMap;
    /**
     * Counts finished downloads in the current batch; it is reset to 0 by each downloadImages call
     * and compared with totalImagesSize.
     */
    private int successCount;
    private int totalImagesSize;
    private ProgressDialog progressDialog;

    public NewShareDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.dialog_common_share_container_layout;
    }

    @Override
    protected void bindView(View view) {

        llRuleLabel = view.findViewById(R.id.ll_common_share_rule);
        llChannelsContainer = view.findViewById(R.id.ll_channels_container);
        tvSeeRule = view.findViewById(R.id.tv_common_share_see_rule);
        RecyclerView rvCommonShare = view.findViewById(R.id.rv_common_share);
        initRecyclerView(rvCommonShare);
        TextView tvCommonShareCancel = view.findViewById(R.id.tv_common_share_cancel);
        tvCommonShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Fires on every dismiss, including the dismiss that realShare and the click handlers
        // trigger after a share, not only on cancel.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(new BaseEvent("key_dismiss_share_array", null));
            }
        });
    }

    private String title;
    private String content;
    private String linkUrl;
    private String thumbImageUrl;
    /**
     * Starts empty and backs the adapter; requestShareChannels later fills it through updateDatas.
     */
    private List<ShareChannelBean> shareChannelModels = new ArrayList<>();
    private ShareInfoBean shareInfoBean;
    private String mSource;
    private RViewAdapter<ShareChannelBean> shareRecyclerAdapter;
    private String contentId;
    /**
     * Passed to ShareType.getShareType for the generic channels. realShare treats the value 1 as
     * an image share for the in-app friends channel.
     */
    private int shareType;
    private String contentType;
    private String external;
    /**
     * Set on every channel click and read later by the async paths (createTraceId, queryShare,
     * realShare), so it always names the most recently clicked channel.
     */
    private String channelCode;

    /**
     * Filled only by queryShare when the response has a pictureUrlList; otherwise it stays the
     * empty list it starts as.
     */
    private List<String> pictureUrls = new ArrayList<>();

    private String videoUrl;

    private String videoPageUrl;

    private void initRecyclerView(RecyclerView rvCommonShare) {
        // Five channels per row.
        rvCommonShare.setLayoutManager(new GridLayoutManager(mContext, 5));
        shareRecyclerAdapter = new RViewAdapter<>(shareChannelModels);
        shareRecyclerAdapter.addItemStyles(new BaseRViewItem<ShareChannelBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_common_share_channel_view;
            }

            @Override
            public boolean isItemView(ShareChannelBean item, int position) {
                // A single item style, so it matches every row.
                return true;
            }

            @Override
            public void convert(RViewHolder holder, ShareChannelBean shareChannelBean, int position) {
                LinearLayout llCommonShareItem = holder.getView(R.id.ll_share_label);
                ImageView ivCommonShareIcon = holder.getView(R.id.iv_share_logo);
                TextView tvCommonShareName = holder.getView(R.id.tv_share_name);
                String channelText = shareChannelBean.getChannelName();
                tvCommonShareName.setText(channelText);
                // The poster and copy-link labels use bundled drawables; every other channel loads
                // its server-supplied icon through Glide.
                if("分享海报".equals(channelText)){
                    ivCommonShareIcon.setImageResource(R.drawable.icon_share_poster);
                }else if("复制链接".equals(channelText)){
                    ivCommonShareIcon.setImageResource(R.drawable.icon_share_link);
                }else{
                    Glide.with(mContext).load(shareChannelBean.getIconUrl()).into(ivCommonShareIcon);
                }
                // The bound bean is stored on the row view under an id key, so the click reads the
                // bean currently bound to that recycled view.
                llCommonShareItem.setTag(R.id.iv_share_logo, shareChannelBean);
                llCommonShareItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sent on every channel click, whatever the channel; its result is only
                        // logged.
                        requestRoleUpgrade();
                        ShareChannelBean itemData = (ShareChannelBean) v.getTag(R.id.iv_share_logo);
                        channelCode = itemData.getChannelCode();
                        setLog(channelCode);
                        HyUtils.BroadcastSender.newBroadcast().put("shareChannelClick", channelCode).sendTopHyView("insur.onNotificationShareClick");
                        EventBus.getDefault().post(new BaseEvent("key_click_sms_channel", channelCode));
                        // Text and Share_poster only record a trace (justRecord true) and close.
                        // XiaoBei_Share posts to the activity feed and closes. For every other
                        // channel the dialog stays open until realShare dismisses it, reached
                        // through queryShare for the SPOKES_ACTIVITY_LIST source or through a
                        // traced link otherwise.
                        if ("Text".equals(channelCode)) {
                            //短信分享
                            createTraceId(true);
                            dismiss();
                        } else if ("XiaoBei_Share".equals(channelCode)) {
                            //小贝动态分享
                            requestShareActivity();
                            dismiss();
                        }  else if ("Share_poster".equals(channelCode)) {
                            //分享海报
                            createTraceId(true);
                            dismiss();
                        } else {
                            if ("SPOKES_ACTIVITY_LIST".equals(mSource)) {
                                queryShare();
                            } else {
                                createTraceId(false);
                            }
                        }
                    }
                });
            }
        });
        rvCommonShare.setAdapter(shareRecyclerAdapter);
    }

    /**
     * Fire-and-forget request; both outcomes are only logged.
     */
    private void requestRoleUpgrade() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("role", "zhiyou");

        HttpHelper.getInstance().post("api/roleUpgrade", stringStringHashMap, new ICallback() {
            @Override
            public void onSuccess(String body) {
                DLog.d("===>roleUpgrade", body);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                DLog.d("===>roleUpgrade", msg);
            }
        });
    }

    private void requestShareActivity() {
        // Without a bean there is nothing to post, so nothing is sent.
        if (shareInfoBean == null) {
            return;
        }
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("relateContentType", shareInfoBean.getRelateContentType());
        stringStringHashMap.put("relateDataSourceId", shareInfoBean.getRelateDataSourceId());
        stringStringHashMap.put("activityAction", shareInfoBean.getActivityAction());
        HttpHelper.getInstance().post("api/sendUserAct", stringStringHashMap, new ICallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject jsonObject = JSON.parseObject(body);
                if(jsonObject != null  && jsonObject.containsKey("status")){
                    // The success toast appears only for status 0; any other status, a body
                    // without status, or a failure is silent.
                    if(0 == jsonObject.getIntValue("status")){
                        DollyToast.showToast("分享到小贝动态成功");
                    }
                }
            }



            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * 创建traceId；justRecord 为 true 时只埋点，不继续分享
     *
     * @param justRecord
     */
    private void createTraceId(boolean justRecord) {
        // Builds the trace request from the current channelCode, linkUrl and bean title and image.
        // A missing bean sends empty strings for the title and image fields.
        HashMap<String, String> traceParams = new HashMap<>();
        traceParams.put("external", "11bee_gf_app");
        traceParams.put("source", "APP_PAGE_SHARE");
        traceParams.put("shareChannel", channelCode);
        traceParams.put("pageUrl", linkUrl);
        traceParams.put("pageId", "");
        traceParams.put("activityName", shareInfoBean == null ? "" : shareInfoBean.getTitle());
        traceParams.put("pageName", shareInfoBean == null ? "" : shareInfoBean.getTitle());
        traceParams.put("imageUrl", shareInfoBean == null ? "" : shareInfoBean.getImgUrl());
        HttpHelper.getInstance().post("api/traceUrl", traceParams, new ICallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject dataJSONObject = JSONObject.parseObject(body);
                // On status 0 with justRecord false, linkUrl is replaced by the returned data, so
                // the share uses the traced link. A non-zero or missing status is routed through
                // onFailure.
                if (dataJSONObject != null && dataJSONObject.containsKey("status") && dataJSONObject.getIntValue("status") == 0) {
                    if (!justRecord) {
                        linkUrl = dataJSONObject.getString("data");
                        realShare();
                    }
                } else {
                    onFailure(1000, "数据异常");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // When the trace fails, the share still goes ahead with the linkUrl it already
                // had. When only recording, nothing more happens.
                if(!justRecord){
                    realShare();
                }
            }
        });
    }

    private void realShare() {
        // The share and the dismiss run on mHandler's looper rather than on the thread that called
        // realShare, which for most callers is an HTTP callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("Copy_Link".equals(channelCode)) {
                    CopyUtil.copy(linkUrl);
                    DollyToast.showToast("已复制链接到剪切板");
                } else if ("Website_Friends".equals(channelCode)) {
                    // The friends screen reads its payload from static fields on
                    // StationFriendsActivity, so those fields are set before start. With no bean,
                    // this channel does nothing but dismiss.
                    if(shareInfoBean != null){
                        shareInfoBean.setLink(linkUrl) ;
                        // 图片类型分享第一张图片，其余分享卡片
                        if (shareType == 1) {
                            // If there are no picture URLs, the friends screen is not started at
                            // all.
                            if (pictureUrls != null && pictureUrls.size() > 0) {
                                StationFriendsActivity.sShareImageInfo = pictureUrls.get(0);
                                StationFriendsActivity.start(mContext);
                            }
                        } else {
                            StationFriendsActivity.sShareCardInfo = shareInfoBean.getShareContext();
                            StationFriendsActivity.start(mContext);
                        }
                    }
                } else {
                    // Built from the fields as they stand now, which queryShare or the trace
                    // response may already have overwritten.
                    shareData = ShareData.builder()
                            .title(title)
                            .description(content)
                            .imageUrl(thumbImageUrl)
                            .linkUrl(linkUrl)
                            .videoUrl(videoUrl)
                            .videoPageUrl(videoPageUrl)
                            .shareChannel(ShareChannel.getShareChannelByCode(channelCode)) //分享渠道
                            .shareType(ShareType.getShareType(shareType)) //分享对应的类型
                            .uris(pictureUrls) //图片地址
                            .build();
                    // Storage permissions are needed because image shares are written to temp
                    // files. The casts of mContext to Activity require the dialog to be built with
                    // an Activity context.
                    PermissionUtil.builder()
                            .context(mContext)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .build()
                            .request(new DefaultDenyCallback((Activity) mContext) {
                                @Override
                                public void allow() {
                                    // Single and multi-image shares need local files first, so
                                    // they go through downloadImages. Other types share straight
                                    // away.
                                    if (shareData.getShareType() == ShareType.SHARE_TYPE_IMAGE || shareData.getShareType() == ShareType.SHARE_TYPE_IMAGES) {
                                        //如果是分享图片，需要异步下载图片
                                        downloadImages((Activity) mContext, shareData);
                                    } else {
                                        shareData.share((Activity) mContext);
                                    }
                                }
                            });
                }
                // Runs right after the permission request is issued, so the permission result and
                // any downloads complete after the dialog is gone. downloadImages therefore works
                // through the activity, not the dialog.
                dismiss();
            }
        });
    }

    /**
     * 下载所有图片
     */
    private void downloadImages(final Activity activity, final ShareData shareData) {
        // May return null when the activity is finishing; dismissProgressDialog tolerates that.
        progressDialog = showProgressDialog(activity);
        List<String> imageUris = shareData.getUris();
        filePathMap = new HashMap<>();
        totalImagesSize = imageUris.size();
        successCount = 0;
        // With no URIs, the progress dialog is closed and no share happens.
        if (totalImagesSize == 0) {
            dismissProgressDialog();
            return;
        }
        //开始遍历下载
        for (int i = 0; i < totalImagesSize; i++) {
            String imageUri = imageUris.get(i);
            String mimeType = DollyUtils.getMimeType(imageUri);
            // Each file gets a random UUID name in the app temp directory, with the string from
            // DollyUtils.getMimeType as its extension.
            File localImagePath = new File(FileUtils.getAppTempPath(activity), String.format("%s.%s",
                    UUID.randomUUID().toString(), mimeType));
            String absolutePath = localImagePath.getAbsolutePath();
            // Keyed by remote URI, so if a URI appears twice the later put wins and both list
            // positions resolve to the later file.
            filePathMap.put(imageUri, absolutePath);
            DownloadUtil.getInstance().download(imageUri, absolutePath, new OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    successCount++;
                    // The share starts only when every download has succeeded. With 3 images, 2
                    // successes and 1 failure, the count stops at 2, the failure toast shows and
                    // the progress dialog closes, but no share happens.
                    if (successCount >= totalImagesSize) {
                        //本地URI替换
                        List<String> newsImageUris = new ArrayList<>();
                        List<String> imageUris = shareData.getUris();
                        for (int i = 0; i < totalImagesSize; i++) {
                            // Rebuilds the URI list in the original order, with each remote URI
                            // swapped for its local path.
                            newsImageUris.add(filePathMap.get(imageUris.get(i)));
                        }
                        shareData.setUris(newsImageUris);
                        dismissProgressDialog();
                        shareData.share(activity);
                    }
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed() {
                    // The failure toast and the dismiss are posted to the UI thread through the
                    // activity.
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

    private void dismissProgressDialog() {
        // Safe to call when no progress dialog was created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 弹出下载框
     *
     * @param activity
     */
    public static ProgressDialog showProgressDialog(Activity activity) {
        // Returns null for a null or finishing activity instead of showing a window on it.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("下载中...");
        // Back can cancel it, but a touch outside cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Used for the SPOKES_ACTIVITY_LIST source. It replaces title, content, linkUrl (from
     * shellLinkUrls), the video URLs and, when present, the picture list, then shares. A failure
     * is only logged, and the dialog stays open.
     */
    private void queryShare() {
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("contentId", contentId);
        queryParams.put("shareChannel", channelCode);
        queryParams.put("linkUrl", linkUrl);
        queryParams.put("contentType", contentType);
        queryParams.put("external", external);
        HttpHelper.getInstance().post("api/queryShare", queryParams, new ICallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject dataJSONObject = JSONObject.parseObject(body).getJSONObject("data");
                title = dataJSONObject.getString("title");
                content = dataJSONObject.getString("content");
                linkUrl = dataJSONObject.getString("shellLinkUrls");
                videoUrl = dataJSONObject.getString("videoUrl");
                videoPageUrl = dataJSONObject.getString("videoPageUrl");
                JSONArray pictureUrlList = dataJSONObject .getJSONArray("pictureUrlList");
                if(pictureUrlList != null){
                    // Re-serialises the JSON array so fastjson can parse it as a List<String>.
                    pictureUrls = JSONObject.parseArray(pictureUrlList.toJSONString(),String.class);
                }
                realShare();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                DLog.d("===>share", msg);
            }
        });
    }

    @Override
    protected int getDialogWidth() {
        // Full screen width, anchored to the bottom by getDialogGravity.
        return DollyUtils.getScreenWidth(mContext);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }

    /**
     * Sends the content id, the link and the source, with APP_COMMISSION_PAGE used when mSource is
     * empty, and always asks for the latest config.
     */
    private void requestShareChannels() {
        HashMap<String, String> channelParams = new HashMap<>();
        channelParams.put("contentId", contentId);
        channelParams.put("queryChannelSource", TextUtils.isEmpty(mSource) ? "APP_COMMISSION_PAGE" : mSource);
        channelParams.put("visitUrl", linkUrl);
        channelParams.put("latestConfig",String.valueOf(true));
        HttpHelper.getInstance().post("api/queryShareChannel", channelParams, new ICallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject dataJSONObject = JSONObject.parseObject(body).getJSONObject("data");
                if(dataJSONObject !=null){
                    // showCommissionDesc decides whether the rule label is visible and which
                    // background the channel container gets.
                    showCommissionDesc = dataJSONObject.getBooleanValue("showCommissionDesc");
                    roleUrl = dataJSONObject.getString("roleUrl");
                    JSONArray channelInfoList = dataJSONObject.getJSONArray("channelInfoList");
                    List<ShareChannelBean> shareChannelBeans = JSONObject.parseArray(channelInfoList.toJSONString(), ShareChannelBean.class);
                    // An empty or unparsable channel list leaves the dialog unshown, and nothing
                    // else is done.
                    if(shareChannelBeans != null && shareChannelBeans.size() > 0){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(showCommissionDesc){
                                    llRuleLabel.setVisibility(View.VISIBLE);
                                    llChannelsContainer.setBackgroundResource(R.drawable.shape_fafafa_fafafa_0dp);
                                }else{
                                    llRuleLabel.setVisibility(View.GONE);
                                    llChannelsContainer.setBackgroundResource(R.drawable.shape_fafafa_fafafa_4400);
                                }
                                tvSeeRule.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens roleUrl in the hybrid view with the title "查看规则".
                                        HyUtils.startHy(mContext,roleUrl,"查看规则");
                                    }
                                });
                                //设置分享数据
                                shareRecyclerAdapter.updateDatas(shareChannelBeans);

                                //显示分享弹窗
                                show();
                            }
                        });

                    }
                }else{
                    // A response with no data object is handled like a network failure, which
                    // dismisses the dialog.
                    onFailure(100,"数据异常");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                //不显示弹窗
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
    }

    public void setSource(String from) {
        this.mSource = from;
    }

    /**
     * infoBean must be non-null, since its getters are called right away. Copying the fields here
     * lets queryShare and the trace response overwrite them later without touching the bean,
     * except for the link that realShare writes back for the friends channel.
     */
    public void setShareInfoBean(ShareInfoBean infoBean) {
        this.shareInfoBean = infoBean;
        //初始化数据
        title = shareInfoBean.getTitle();
        content = shareInfoBean.getDesc();
        contentId = shareInfoBean.getContentId();
        external = shareInfoBean.getExternal();
        linkUrl = shareInfoBean.getLink();
        contentType = shareInfoBean.getContentType();
        shareType = shareInfoBean.getShareType();
        thumbImageUrl = shareInfoBean.getPreImgUrl();
        requestShareChannels();

    }

    /**
     * Turns a channel code into an event id and a display label, then sends the same pair to three
     * logging sinks. A null or empty code returns before anything is sent.
     */
    public void setLog(String dotFlags) {
        String log1 = "";
        String log2 = "";

        if (TextUtils.isEmpty(dotFlags)) {
            return;
        }

        switch (dotFlags) {
            case "XiaoBei_Share":
                log1 = "share_nomalActionShare_CLICK";
                log2 = "分享_普通_小贝动态_点击";
                break;
            case "Website_Friends":
                log1 = "share_nomalStationShare_CLICK";
                log2 = "分享_普通_站内好友_点击";
                break;
            case "WeChat":
                log1 = "share_nomalWechatShare_CLICK";
                log2 = "分享_普通_微信_点击";
                break;
            case "WeChat_Moments":
                log1 = "share_nomalMomentsShare_CLICK";
                log2 = "分享_普通_朋友圈_点击";
                break;
            case "QQ":
                log1 = "share_nomalQQShare_CLICK";
                log2 = "分享_普通_QQ_点击";
                break;
            case "Wei_bo":
                log1 = "share_nomalWeiboShare_CLICK";
                log2 = "分享_普通_微博_点击";
                break;
            case "Q_Zone":
                log1 = "share_nomalQQZoneShare_CLICK";
                log2 = "分享_普通_QQ空间_点击";
                break;
            case "Dou_Yin":
                log1 = "share_nomalTikTokShare_CLICK";
                log2 = "分享_普通_抖音_点击";
                break;
            case "Text":
                log1 = "share_nomalMessageShare_CLICK";
                log2 = "分享_普通_短信_点击";
                break;
            case "Copy_Link":
                log1 = "share_nomalCopyLink_CLICK";
                log2 = "分享_普通_复制链接_点击";
                break;
            case "Share_poster":
                log1 = "share_nomalPosterShare_CLICK";
                log2 = "分享_普通_分享海报_点击";
                break;
            default:
                break;
        }
        //友盟埋点
        UMAgent.builder().context(mContext).eventId(log1).send();
        //ES埋点
        EsLog.builder().target(log1).eventTypeName(log2).appState().upload();
        //标准化
        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                .target(log1).eventTypeName(log2).save();
    }
}
