/*
 * Drives a bottom-anchored call panel for a screen-sharing session with one partner, from login
 * through a connected or timed-out call. checkLogin leads to requestPartnerInfo, which stores the
 * partner and extMessages, then fills the views and shows the dialog on mHandler. The panel then
 * switches among three layouts: prepare (audio, booking and video buttons), audioVideoCallingOut
 * (waiting text plus cancel) and syncCallingIn (reject and accept). Call state lives in the static
 * fields of SyncData, which this dialog reads and writes and JanusManager also uses. A one-second
 * timeHandler loop checks SyncData.sCallDropTime and, on expiry, hangs up and opens
 * SyncOrderTimeDialog.
 */
package com.obroto.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.activity.BaseActivity;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ClickBean;
import com.obroto.bean.PartnerInfoBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.log.NativeLog;
import com.obroto.log.core.LogFileManager;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SPUtils;
import com.obroto.utils.SpanUtil;
import com.obroto.utils.interfaces.OnDialogClickListener;
import com.obroto.utils.permission.PermissionCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.bumptech.glide.Glide;
import com.hy.contacts.ActivityUtils;
import com.hy.contacts.HyUtils;
import com.im.DollyIMManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 同屏互动点击弹窗
 */
public class SyncScreenDialog extends BaseDialog {

    /**
     * Context tag passed to every log builder and to the login page, so their entries name this
     * dialog.
     */
    public static final String sContextName = "SyncScreenDialog";
    /**
     * Message code for the caller's waiting loop, started by startTimeTick. The two codes only
     * need to differ; their values carry no timing.
     */
    public static final int CALL_OUT_TIME = 666;
    /**
     * Message code for the callee's waiting loop, started by handlerSyncCallingInLayout.
     */
    public static final int CALL_IN_TIME = 999;

    private ImageView ivCloseSyncDialog;
    private ImageView ivPartnerImage;
    private TextView tvPartnerName, tvPartnerRole, tvPartnerScore, tvWorkTime, tvWaitingTime;
    private TextView tvSyncCancel, tvSyncReject, tvSyncAccept, tvVideoCall;
    private LinearLayout llLabelContainer, llAudioOrderLabel, llRejectAcceptLabel;
    private FrameLayout flAudioCall, flOrderTime, flVideoCall;

    /**
     * Main-looper handler used only by showLinking; the other UI posts in this class go through
     * the inherited mHandler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set in requestPartnerInfo's success callback and read later by the click handlers, which
     * check it for null before opening the profile or the booking dialog.
     */
    private PartnerInfoBean partnerInfo;
    /**
     * Copied from partnerInfo in refreshPartnerInfo. It is sent as the callee id in avPrepare and
     * passed to SyncOrderTimeDialog to load booking times.
     */
    private String partnerUserNo;
    /**
     * Raw extMessages string from the partner response, forwarded unchanged as a vrPrepare
     * parameter.
     */
    private String extMessages;

    public SyncScreenDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.dialog_start_sync_screen_layout;
    }

    /**
     * Looks up the panel's views once and wires the close button and the dismiss listener. The
     * layout-switching methods later only toggle visibility and set click listeners on these
     * fields, so they depend on this having run first.
     */
    @Override
    protected void bindView(View mRootView) {
        ivPartnerImage = mRootView.findViewById(R.id.iv_partner_image);
        ivCloseSyncDialog = mRootView.findViewById(R.id.iv_close_sync_dialog);
        ivCloseSyncDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeLog.builder().context(sContextName).value("同屏_点击X")
                        .put("syncData", SyncData.stringify())
                        .behavior();
                // Order matters: close the panel, stop both countdown loops, then hang up through
                // JanusManager. Setting the flag here keeps it false even when the dialog was not
                // showing, because then dismiss does not reach the dismiss listener.
                dismiss();
                timeHandler.removeCallbacksAndMessages(null);
                SyncData.sSyncDialogShowing = false;
                JanusManager.getInstance().oneKeyHangup("ivCloseSyncDialog");
            }
        });

        tvPartnerName = mRootView.findViewById(R.id.tv_partner_name);
        tvPartnerRole = mRootView.findViewById(R.id.tv_partner_role);
        tvPartnerScore = mRootView.findViewById(R.id.tv_partner_score);
        llLabelContainer = mRootView.findViewById(R.id.ll_service_label_container);
        tvWorkTime = mRootView.findViewById(R.id.tv_work_time);

        // (默认) 语音和视频
        llAudioOrderLabel = mRootView.findViewById(R.id.ll_audio_order_label);
        flAudioCall = mRootView.findViewById(R.id.fl_audio_call);
        flOrderTime = mRootView.findViewById(R.id.fl_order_time);

        // 发起/主叫
        tvWaitingTime = mRootView.findViewById(R.id.tv_waiting_time);
        tvSyncCancel = mRootView.findViewById(R.id.tv_sync_cancel);
        tvVideoCall = mRootView.findViewById(R.id.tv_video_call);
        flVideoCall = mRootView.findViewById(R.id.fl_video_call);

        // 接收/被叫
        llRejectAcceptLabel = mRootView.findViewById(R.id.ll_reject_accept_label);
        tvSyncReject = mRootView.findViewById(R.id.tv_sync_reject);
        tvSyncAccept = mRootView.findViewById(R.id.tv_sync_accept);

        // Dismissals from the click handlers, computeTime and stopTimeTick all end here. So the
        // countdown messages stop and the shared flag drops even on paths, such as the offline
        // handlers, that do not clear them themselves.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SyncData.sSyncDialogShowing = false;
                timeHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * step1: 登录后请求专家信息
     */
    public void checkLogin(Context pageContext) {
        // Debug builds start each login attempt with an empty log file; release builds keep
        // theirs.
        if (!DollyApplication.isRelease()) {
            LogFileManager.getInstance().deleteLogFile();
        }
        // The partner request starts only after the login page reports success. Only
        // onLoginSuccess is overridden here, so nothing in this class reacts to any other login
        // outcome.
        OneKeyLoginUtil.getInstance().loginPage(pageContext, sContextName, new OnLoginPluginListener() {
            @Override
            public void onLoginSuccess(String mobile) {
                // Login success is the only caller shown here that moves on to step two.
                requestPartnerInfo();
            }
        });
    }

    /**
     * step2: 请求专家信息,刷新专家显示
     */
    public void requestPartnerInfo() {
        // Posts with no body. The response's data object carries a partner JSON string and an
        // extMessages string.
        HttpHelper.getInstance().post("api/syncViewPatenerInfo", null, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                // Parsed in two steps: data.partner is read as a JSON string and then bound to
                // PartnerInfoBean.
                partnerInfo = JSONObject.parseObject(data.getString("partner"), PartnerInfoBean.class);
                extMessages = data.getString("extMessages");
                // View work is posted to mHandler, so refreshPartnerInfo touches views and calls
                // show on that handler's thread, whatever thread runs this callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPartnerInfo();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                NativeLog.builder().context(sContextName).value("同屏_请求面板信息失败")
                        .put("syncData", SyncData.stringify())
                        .behavior();
                // The panel never opened, so the floating entry icon is asked to reappear.
                EventBus.getDefault().post(new BaseEvent("key_show_online_icon", null));
            }
        });
    }

    /**
     * step3: 刷新专家信息
     */
    private void refreshPartnerInfo() {
        // No partner data: show a toast, log, restore the floating icon and leave the dialog
        // hidden.
        if (partnerInfo == null) {
            DollyToast.showToast("暂时没有顾问");
            NativeLog.builder().context(sContextName).value("同屏_没有顾问信息")
                    .put("syncData", SyncData.stringify())
                    .behavior();
            EventBus.getDefault().post(new BaseEvent("key_show_online_icon", null));
            return;
        }

        // Name, photo and role are copied into the shared SyncData fields, where other call code
        // can read them without this dialog.
        partnerUserNo = partnerInfo.getPartnerUserNo();
        SyncData.sRemoteUserName = partnerInfo.getName();
        SyncData.sRemoteHeadUrl = partnerInfo.getPhoto();
        SyncData.sRemoteRole = partnerInfo.getRole();

        tvPartnerRole.setText(partnerInfo.getRole());
        tvPartnerName.setText(partnerInfo.getName());
        tvPartnerScore.setText(partnerInfo.getScore());

        // An empty photo URL falls back to a bundled image. Otherwise Glide loads the URL against
        // the top activity, and any exception thrown there is caught so the panel still opens.
        if (TextUtils.isEmpty(SyncData.sRemoteHeadUrl)) {
            ivPartnerImage.setImageResource(R.drawable.img_5);
        } else {
            try {
                Glide.with(ActivityUtils.getTopActivity()).load(SyncData.sRemoteHeadUrl).into(ivPartnerImage);
            } catch (Exception e) {

            }
        }

        String workTime = partnerInfo.getWorkTime();
        // The service-hours line appears only for a positive whole number. For example, "12"
        // renders the sentence with 12 coloured black, while "0" or an empty value hides the line.
        if (!TextUtils.isEmpty(workTime) && Integer.parseInt(workTime) > 0) {
            tvWorkTime.setVisibility(View.VISIBLE);
            String workTimeFormat = String.format("已为您服务%s个小时", workTime);
            SpannableString spannableString = new SpannableString(workTimeFormat);
            spannableString = SpanUtil.setTextColorSpan(spannableString, workTimeFormat, workTime, Color.BLACK);
            tvWorkTime.setText(spannableString);
        } else {
            tvWorkTime.setVisibility(View.GONE);
        }

        // Tapping the photo opens the partner's profile through HyUtils, with the partner number
        // filled into the URL and the partner's name in the title.
        ivPartnerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partnerInfo != null) {
                    ClickBean clickBean = new ClickBean()
                            .setUrl("service_snail/partnerRole?external=11bee_gf_app&userNo=%s")
                            .setUrl(String.format("service_snail/partnerRole?external=11bee_gf_app&userNo=%s",
                                    partnerInfo.getPartnerUserNo()))
                            .setTitle(String.format("%s的主页", partnerInfo.getName())).showTitle();
                    HyUtils.startHyActivity(mContext, clickBean);
                }
            }
        });
        // show runs only after all partner data is bound. The shared flag and the floating icon
        // are then updated to match a visible panel.
        show();

        SyncData.sSyncDialogShowing = true;
        // 隐藏右下角按钮图标
        EventBus.getDefault().post(new BaseEvent("key_hide_online_icon", null));
    }

    /**
     * 刷新专家标签
     */
    private void addLabelViews(List<String> expertLabels) {
        // A null or empty list leaves the current labels in place. Otherwise the container is
        // cleared and refilled with one single-line, 13dp, dark-grey TextView per label, in list
        // order.
        if (expertLabels != null && expertLabels.size() != 0) {
            llLabelContainer.removeAllViews();
            int labelSize = expertLabels.size();
            for (int i = 0; i < labelSize; i++) {
                TextView tvLabel = new TextView(mContext);
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                tvLabel.setTextColor(Color.parseColor("#333333"));
                tvLabel.setLines(1);
                tvLabel.setPadding(0, 0, 0, DollyUtils.dip2px(4));
                tvLabel.setText(expertLabels.get(i));
                llLabelContainer.addView(tvLabel);
            }
        }
    }

    /**
     * Outside taps do not close the panel. Closing goes through the explicit buttons, which also
     * stop the countdown and hang up.
     */
    @Override
    protected boolean canOutsideCancel() {
        return false;
    }

    /**
     * The back key is ignored for the same reason.
     */
    @Override
    protected boolean canBackCancel() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        // The panel spans the full screen width.
        return DollyUtils.getScreenWidth(mContext);
    }

    /**
     * 视频和语音准备按钮
     */
    public void handlerAudioVideoPrepareLayout() {
        // Posting lets callers on any thread get the layout switch on mHandler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                prepare();
            }
        });
    }

    /**
     * Idle layout: the audio/booking row and the video button are shown; the waiting text, cancel
     * and reject/accept are hidden. Each call reassigns the three click listeners, replacing the
     * earlier ones.
     */
    private void prepare() {
        llAudioOrderLabel.setVisibility(View.VISIBLE);
        flVideoCall.setVisibility(View.VISIBLE);

        tvWaitingTime.setVisibility(View.GONE);
        tvSyncCancel.setVisibility(View.GONE);
        llRejectAcceptLabel.setVisibility(View.GONE);

        // 电话
        flAudioCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the overlay permission the call does not start. The settings prompt
                // appears and both buttons stay enabled, so the user can tap again after granting
                // it.
                if (!DollyUtils.commonROMPermissionCheck(mContext)) {
                    showOverlayDialog(mContext);
                    return;
                }
                // Both call buttons are disabled before the work-time query, so a second tap
                // cannot start a parallel call. In this class they are turned back on only in the
                // failure callbacks of queryPartnerWorkTime and avPrepare.
                flAudioCall.setEnabled(false);
                flVideoCall.setEnabled(false);

                // The same click is reported to three analytics sinks, using the top page name as
                // the page or previous page.
                String currentPage = ActivityUtils.getTopContextName();
                UMAgent.builder().context(mContext).eventId("syncView_videoaudioCall_CLICK")
                        .put("page", currentPage).send();
                EsLog.builder().target("syncView_videoaudioCall_CLICK").eventTypeName("同屏互动_音视频讲解")
                        .previousPage(currentPage)
                        .click().save();

                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("syncView_videoaudioCall_CLICK")
                        .eventTypeName("同屏互动_音视频讲解")
                        .save();

                queryPartnerWorkTime(new OnWorkTimeListener() {
                    @Override
                    public void online() {
                        NativeLog.builder().context(sContextName).value("同屏_audio专家在线")
                                .put("syncData", SyncData.stringify())
                                .behavior();
                        // The audio button always marks the session audio-only before calling
                        // avPrepare.
                        SyncData.sOnlyAudioVideo = true;
                        avPrepare();
                    }

                    @Override
                    public void offline() {
                        // offline runs on whatever thread delivered the work-time response, so
                        // closing the panel and creating the booking dialog are posted to
                        // mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                NativeLog.builder().context(sContextName).value("同屏_audio专家离线")
                                        .put("syncData", SyncData.stringify())
                                        .behavior();
                                dismiss();

                                Activity currentActivity = ActivityUtils.getTopActivity();
                                if (currentActivity != null) {
                                    SyncOrderTimeDialog orderTimeDialog = new SyncOrderTimeDialog(currentActivity);
                                    // STATE_OFFLINE is used on every partner-offline path.
                                    // STATE_NORMAL is used when the user picks a time or rejects,
                                    // STATE_FAILED on countdown timeout, and STATE_BUSY when
                                    // vrPrepare is refused.
                                    orderTimeDialog.setOrderState(SyncOrderTimeDialog.STATE_OFFLINE);
                                    orderTimeDialog.getWorkDaysAndTime(partnerUserNo);
                                }
                            }
                        });
                    }
                });
            }
        });

        // 预约时间
        flOrderTime.setOnClickListener(new View.OnClickListener() {
            // Booking is handled only when partner data exists. The booking dialog opens in
            // STATE_NORMAL, this panel closes, and the floating icon comes back.
            @Override
            public void onClick(View v) {
                String currentPage = ActivityUtils.getTopContextName();
                UMAgent.builder().context(mContext).eventId("syncView_appointTime_CLICK")
                        .put("page", currentPage).send();

                EsLog.builder().target("syncView_appointTime_CLICK").eventTypeName("同屏互动_预约时间")
                        .previousPage(currentPage)
                        .click().save();

                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("syncView_appointTime_CLICK")
                        .eventTypeName("同屏互动_预约时间")
                        .save();
                if (partnerInfo != null) {
                    Activity currentActivity = ActivityUtils.getTopActivity();
                    if (currentActivity != null) {
                        SyncOrderTimeDialog orderTimeDialog = new SyncOrderTimeDialog(currentActivity);
                        orderTimeDialog.setOrderState(SyncOrderTimeDialog.STATE_NORMAL);
                        orderTimeDialog.getWorkDaysAndTime(partnerUserNo);
                    }
                    dismiss();
                    SyncData.sSyncDialogShowing = false;
                    DLog.d("===>Janus", "点击预约时间 show icon");
                    // 显示右下角按钮图标
                    EventBus.getDefault().post(new BaseEvent("key_show_online_icon", null));
                }
            }
        });

        // 视频
        flVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the session mode from the top activity. A BaseActivity without
                // screen-sharing support sets audio-only to true. A supporting BaseActivity, any
                // other activity, or null (which fails instanceof) sets it to false.
                Activity currentActivity = ActivityUtils.getTopActivity();
                if (currentActivity instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) currentActivity;
                    if (!activity.supportSyncScreen()) {
                        SyncData.sOnlyAudioVideo = true;
                    } else {
                        SyncData.sOnlyAudioVideo = false;
                    }
                } else {
                    SyncData.sOnlyAudioVideo = false;
                }
                // The mode flag above is written before this check, so it changes even when the
                // overlay prompt stops the call.
                if (!DollyUtils.commonROMPermissionCheck(mContext)) {
                    showOverlayDialog(mContext);
                    return;
                }
                flAudioCall.setEnabled(false);
                flVideoCall.setEnabled(false);

                String currentPage = ActivityUtils.getTopContextName();
                UMAgent.builder().context(mContext).eventId("syncView_sharescreen_CLICK")
                        .put("page", currentPage).send();

                EsLog.builder().target("syncView_sharescreen_CLICK").eventTypeName("同屏互动_在线讲解")
                        .previousPage(currentPage)
                        .click().save();

                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("syncView_sharescreen_CLICK")
                        .eventTypeName("同屏互动_在线讲解")
                        .save();

                // Unlike the audio path, online goes straight to avPrepare without logging or
                // changing the mode flag.
                queryPartnerWorkTime(new OnWorkTimeListener() {
                    @Override
                    public void online() {
                        avPrepare();
                    }

                    @Override
                    public void offline() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                NativeLog.builder().context(sContextName).value("同屏_video专家离线")
                                        .put("syncData", SyncData.stringify())
                                        .behavior();
                                dismiss();

                                Activity currentActivity = ActivityUtils.getTopActivity();
                                if (currentActivity != null) {
                                    SyncOrderTimeDialog orderTimeDialog = new SyncOrderTimeDialog(currentActivity);
                                    orderTimeDialog.setOrderState(SyncOrderTimeDialog.STATE_OFFLINE);
                                    orderTimeDialog.getWorkDaysAndTime(partnerUserNo);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * av 呼叫接口
     */
    private void avPrepare() {
        // Marks this device as caller and as linking, then fills the SyncData ids before the
        // request. That way SyncData.stringify in the logs below and later call code already see
        // them.
        SyncData.sIsCaller = true;
        SyncData.sSyncLinking = true;
        // The type sent is video for both the audio and the video button; the audio/video
        // distinction travels in SyncData.sOnlyAudioVideo.
        SyncData.sSyncType = "video";

        SyncData.sMyUserNo = SPUtils.getInstance().getUserNo();
        SyncData.sRemoteUserNo = partnerUserNo;
        SyncData.sDeviceCode = DollyUtils.getDeviceId();

        HashMap<String, String> params = new HashMap<>();
        params.put("createUserNo", SyncData.sMyUserNo);
        params.put("createDeviceCode", SyncData.sDeviceCode);
        params.put("createRole", "customer");
        params.put("receiveUserNo", SyncData.sRemoteUserNo);
        params.put("audioVideoType", SyncData.sSyncType);
        params.put("extMessages", extMessages);
        // Sends the caller, device, role customer, callee and extMessages. On status 0 the
        // returned sessionId is stored in SyncData and the microphone check follows.
        HttpHelper.getInstance().post("api/client/vrPrepare", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                // Only a data.status of 0 counts as success. A missing data object, a missing
                // status or any other value closes the dialog and opens the order dialog with
                // STATE_BUSY.
                if (data != null && data.containsKey("status") && data.getIntValue("status") == 0) {
                    NativeLog.builder().context(sContextName).value("同屏_vrPrepare接口成功")
                            .put("syncData", SyncData.stringify())
                            .behavior();
                    SyncData.sSessionId = data.getString("sessionId");
                    checkMicroPermissionWhenStart();
                } else {
                    // Only non-release builds toast the server message; the log entry carries it
                    // in every build, or an empty string when data is absent.
                    String message = "";
                    if (data != null) {
                        message = data.getString("message");
                        if (!DollyApplication.isRelease()) {
                            DollyToast.showToast(message);
                        }
                    }
                    NativeLog.builder().context(sContextName).value(String.format("同屏_vrPrepare接口失败:%s", message))
                            .put("socket", DollyIMManager.getInstance().getSocketStatus())
                            .put("syncData", SyncData.stringify())
                            .behavior();
                    // Busy path: close the panel and stop the countdowns here, then post the
                    // creation of the booking dialog to mHandler.
                    dismiss();
                    timeHandler.removeCallbacksAndMessages(null);
                    SyncData.sSyncDialogShowing = false;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Activity currentActivity = ActivityUtils.getTopActivity();
                            if (currentActivity != null) {
                                SyncOrderTimeDialog orderTimeDialog = new SyncOrderTimeDialog(currentActivity);
                                orderTimeDialog.setOrderState(SyncOrderTimeDialog.STATE_BUSY);
                                orderTimeDialog.getWorkDaysAndTime(partnerUserNo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String message) {
                NativeLog.builder().context(sContextName).value(String.format("同屏_avPrepare接口error:%s", message))
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify())
                        .behavior();
                // A transport failure leaves the panel open and only re-enables the buttons for
                // another try. The SyncData caller and linking flags set above keep their values.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flAudioCall.setEnabled(true);
                        flVideoCall.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * 申请悬浮窗权限弹窗
     */
    private void showOverlayDialog(Context context) {
        // Inflates the overlay prompt with a close id and a confirm id. Confirm opens the system
        // overlay-permission screen for this package, close only logs, and either click dismisses
        // the prompt.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_request_overlay_permission_layout, null);
        // The prompt is 80% of the screen width; for example, a 1080px screen gives an 864px
        // prompt.
        DialogProxy.builder().context(context)
                .layout(contentView).ids(new int[]{R.id.overlay_close, R.id.tv_overlay_confirm})
                .width((int) (DollyUtils.getScreenWidth(context) * 0.8f))
                .onClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClickView(Dialog dialog, View view) {
                        if (view.getId() == R.id.tv_overlay_confirm) {
                            DLog.d("===>同屏消息", "悬浮窗点击去设置");
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        } else {
                            NativeLog.builder().context(sContextName).value("同屏_拒绝去打开悬浮窗权限")
                                    .put("syncData", SyncData.stringify())
                                    .behavior();
                        }
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * start时检查麦克风权限(发起方)
     */
    private void checkMicroPermissionWhenStart() {
        // The microphone permission gates the caller's waiting layout. On denial the caller side
        // shows a toast and logs; unlike the accept side, it does not call oneKeyHangup here.
        PermissionUtil.builder().context(mContext)
                .permission(Manifest.permission.RECORD_AUDIO)
                .build().request(new PermissionCallback() {

                    @Override
                    public void allow() {
                        NativeLog.builder().context(sContextName).value("同屏_麦克风权限通过")
                                .put("syncData", SyncData.stringify())
                                .behavior();
                        // 切换到呼出等待布局
                        handlerAudioVideoCallingOutLayout();
                    }

                    @Override
                    public void deny(List<String> deniedPermissions) {
                        DollyToast.showToast("麦克风权限已拒绝，无法同屏互动");
                        NativeLog.builder().context(sContextName).value("同屏_麦克风权限被拒绝start")
                                .put("socket", DollyIMManager.getInstance().getSocketStatus())
                                .put("syncData", SyncData.stringify())
                                .behavior();
                    }
                });
    }

    /**
     * 呼出倒计时
     */
    public void handlerAudioVideoCallingOutLayout() {
        // Switches to the waiting layout only. The countdown itself starts separately, through
        // startTimeTick.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                audioVideoCallingOut();
            }
        });
    }

    /**
     * Caller waiting layout: the waiting text and cancel are shown, and the audio/booking row,
     * video button and reject/accept row are hidden.
     */
    private void audioVideoCallingOut() {
        tvWaitingTime.setVisibility(View.VISIBLE);
        tvSyncCancel.setVisibility(View.VISIBLE);

        llAudioOrderLabel.setVisibility(View.GONE);
        flVideoCall.setVisibility(View.GONE);
        llRejectAcceptLabel.setVisibility(View.GONE);

        tvSyncCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentPage = ActivityUtils.getTopContextName();
                UMAgent.builder().context(mContext).eventId("syncView_cancel_CLICK")
                        .put("page", currentPage).send();

                EsLog.builder().target("syncView_cancel_CLICK").eventTypeName("同屏互动_取消")
                        .previousPage(currentPage)
                        .click().save();

                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("syncView_cancel_CLICK")
                        .eventTypeName("同屏互动_取消")
                        .save();
                // Cancel follows the same close, stop, hang-up order as the close button.
                dismiss();
                timeHandler.removeCallbacksAndMessages(null);
                SyncData.sSyncDialogShowing = false;
                JanusManager.getInstance().oneKeyHangup("主动点击取消");
            }
        });
    }

    /**
     * 呼入倒计时
     */
    public void handlerSyncCallingInLayout() {
        // Callee entry point. One posted task starts the CALL_IN_TIME loop and shows the
        // reject/accept layout. The first tick is queued without delay, and each later tick
        // follows a second after the previous one.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                timeHandler.obtainMessage(CALL_IN_TIME).sendToTarget();
                syncCallingIn();
            }
        });
    }

    /**
     * Callee layout: the waiting text and the reject/accept row are shown; the audio/booking row,
     * video button and cancel are hidden.
     */
    public void syncCallingIn() {
        tvWaitingTime.setVisibility(View.VISIBLE);
        llRejectAcceptLabel.setVisibility(View.VISIBLE);

        llAudioOrderLabel.setVisibility(View.GONE);
        flVideoCall.setVisibility(View.GONE);
        tvSyncCancel.setVisibility(View.GONE);

        tvSyncReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentPage = ActivityUtils.getTopContextName();
                UMAgent.builder().context(mContext).eventId("syncView_refuse_CLICK")
                        .put("page", currentPage).send();

                EsLog.builder().target("syncView_refuse_CLICK").eventTypeName("同屏互动_残忍拒绝")
                        .previousPage(currentPage)
                        .click().save();

                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("syncView_refuse_CLICK")
                        .eventTypeName("同屏互动_残忍拒绝")
                        .save();
                // Reject closes the panel, stops the ticks, hangs up, tells the server through
                // vrReject using the stored sessionId, and then offers booking in STATE_NORMAL if
                // partner data is present.
                dismiss();
                timeHandler.removeCallbacksAndMessages(null);
                SyncData.sSyncDialogShowing = false;
                JanusManager.getInstance().oneKeyHangup("tvSyncReject");
                requestVrReject();

                if (partnerInfo != null) {
                    Activity currentActivity = ActivityUtils.getTopActivity();
                    if (currentActivity != null) {
                        SyncOrderTimeDialog orderTimeDialog = new SyncOrderTimeDialog(currentActivity);
                        orderTimeDialog.setOrderState(SyncOrderTimeDialog.STATE_NORMAL);
                        orderTimeDialog.getWorkDaysAndTime(partnerUserNo);
                    }
                }
            }
        });
        tvSyncAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text room is told to tear down before anything else, even before the overlay
                // check. So these two events fire even when the overlay prompt stops the accept.
                EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", null));
                EventBus.getDefault().post(new BaseEvent("key_text_room_exit", null));

                String currentPage = ActivityUtils.getTopContextName();
                if (!DollyUtils.commonROMPermissionCheck(mContext)) {
                    showOverlayDialog(mContext);
                    return;
                }
                UMAgent.builder().context(mContext).eventId("syncView_accept_CLICK")
                        .put("page", currentPage).send();

                EsLog.builder().target("syncView_accept_CLICK").eventTypeName("同屏互动_接受")
                        .previousPage(currentPage)
                        .click().save();

                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("syncView_accept_CLICK")
                        .eventTypeName("同屏互动_接受")
                        .save();
                // The panel closes before the work-time query, so the online and offline results
                // act with no panel on screen.
                dismiss();
                timeHandler.removeCallbacksAndMessages(null);
                SyncData.sSyncDialogShowing = false;
                queryPartnerWorkTime(new OnWorkTimeListener() {
                    @Override
                    public void online() {
                        avAccept();
                    }

                    @Override
                    public void offline() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Activity currentActivity = ActivityUtils.getTopActivity();
                                if (currentActivity != null) {
                                    SyncOrderTimeDialog orderTimeDialog = new SyncOrderTimeDialog(currentActivity);
                                    orderTimeDialog.setOrderState(SyncOrderTimeDialog.STATE_OFFLINE);
                                    orderTimeDialog.getWorkDaysAndTime(partnerUserNo);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 被叫方拒绝呼叫
     */
    private void requestVrReject() {
        // Both callbacks are empty, so the server's reply has no effect on this dialog.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", SyncData.sSessionId);
        params.put("rejectUserNo", SyncData.sMyUserNo);
        HttpHelper.getInstance().post("api/client/vrReject", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * 被叫方接受呼叫
     */
    private void avAccept() {
        // Whole seconds left before SyncData.sCallDropTime, with integer division truncating. For
        // example, 6999 ms left gives 6, which is under 7 and hangs up, while 7000 ms gives 7 and
        // goes on to vrAccept.
        int totalSeconds = (int) ((SyncData.sCallDropTime - System.currentTimeMillis()) / 1000L);
        if (totalSeconds < 7) {
            // 剩余不足7秒, 直接挂断
            JanusManager.getInstance().oneKeyHangup("time<7");
            return;
        }
        // The accept request reuses the sessionId, user number and device code already held in
        // SyncData.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", SyncData.sSessionId);
        params.put("acceptUserNo", SyncData.sMyUserNo);
        params.put("acceptDeviceCode", SyncData.sDeviceCode);
        HttpHelper.getInstance().post("api/client/vrAccept", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                // Same success rule as vrPrepare: data.status must be present and 0. On any other
                // result the callee hangs up instead of opening booking.
                if (data != null && data.containsKey("status") && data.getIntValue("status") == 0) {
                    checkMicroPermissionWhenAccept();
                } else {
                    String message = "";
                    if (data != null) {
                        message = data.getString("message");
                        if (!DollyApplication.isRelease()) {
                            DollyToast.showToast(message);
                        }
                    }
                    NativeLog.builder().context(sContextName).value(String.format("同屏_avAccept接口失败:%s", message))
                            .put("socket", DollyIMManager.getInstance().getSocketStatus())
                            .put("syncData", SyncData.stringify())
                            .behavior();
                    JanusManager.getInstance().oneKeyHangup("vrAcceptFail");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A transport error also hangs up, so the callee never stays half-connected after
                // a failed accept.
                NativeLog.builder().context(sContextName).value(String.format("同屏_avAccept接口error:%s", message))
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify())
                        .behavior();
                DLog.d("===>Janus", "avAccept error show icon");
                JanusManager.getInstance().oneKeyHangup("vrAcceptError");
            }
        });
    }

    /**
     * accept时检查麦克风权限(接受方)
     */
    private void checkMicroPermissionWhenAccept() {
        // Callee's microphone check. Allow hides the floating icon, resets sSyncLinkSuccess to
        // false and starts Janus registration through JanusManager; deny shows a toast, logs and
        // hangs up.
        PermissionUtil.builder().context(mContext)
                .permission(Manifest.permission.RECORD_AUDIO)
                .build().request(new PermissionCallback() {

                    @Override
                    public void allow() {
                        // 隐藏右下角图标
                        EventBus.getDefault().post(new BaseEvent("key_hide_online_icon", null));
                        SyncData.sSyncLinkSuccess = false;
                        JanusManager.getInstance().recordSyncLog("接收方开始注册janus");
                        JanusManager.getInstance().initJanus();
                    }

                    @Override
                    public void deny(List<String> deniedPermissions) {
                        DollyToast.showToast("麦克风权限已拒绝，无法同屏互动");
                        NativeLog.builder().context(sContextName).value("同屏_麦克风权限被拒绝accept")
                                .put("socket", DollyIMManager.getInstance().getSocketStatus())
                                .put("syncData", SyncData.stringify())
                                .behavior();
                        JanusManager.getInstance().oneKeyHangup("microDenyAccept");
                    }
                });
    }

    /**
     * 查询专属看护专家是否工作
     */
    public void queryPartnerWorkTime(OnWorkTimeListener listener) {
        // Online means the current time falls inside the morning window or the afternoon window,
        // with bounds inclusive and each converted to today's time. Example: am 09:00–12:00 and pm
        // 13:30–18:00 give offline at 12:30 and online at 15:00. On failure neither listener
        // method runs; only the call buttons are re-enabled.
        HttpHelper.getInstance().post("api/queryPartnerWorkTime", null, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                long startMorning = transTimeStamp(data.getString("workStartAm"));
                long endMorning = transTimeStamp(data.getString("workEndAm"));
                long startAfternoon = transTimeStamp(data.getString("workStartPm"));
                long endAfternoon = transTimeStamp(data.getString("workEndPm"));
                // online or offline is called directly on the thread that delivers this response,
                // which is why the offline handlers post their UI work.
                long nowTimeStamp = System.currentTimeMillis();
                if ((nowTimeStamp >= startMorning && nowTimeStamp <= endMorning)
                        || (nowTimeStamp >= startAfternoon && nowTimeStamp <= endAfternoon)) {
                    listener.online();
                } else {
                    listener.offline();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flAudioCall.setEnabled(true);
                        flVideoCall.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * 时间转换: "HH:mm" 转为今天对应的时间戳
     */
    private long transTimeStamp(String transTime) {
        // Empty input returns 0, which lies before any current time. So an empty start bound
        // always passes the >= test, and an empty end bound always fails the <= test, which closes
        // that window.
        if (TextUtils.isEmpty(transTime)) {
            return 0;
        }
        try {
            String[] spit = transTime.split(":");
            // Starts from the current moment and replaces only the hour and minute, so the seconds
            // and milliseconds stay those of now. For example, "13:30" converted at 10:05:42.120
            // gives today at 13:30:42.120.
            Calendar transCalendar = Calendar.getInstance();
            transCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(spit[0]));
            transCalendar.set(Calendar.MINUTE, Integer.parseInt(spit[1]));
            return transCalendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * ========以下为双向倒计时=============
     */

    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick queues the next one a second out before updating the text, so the loop
            // runs until removeCallbacksAndMessages(null) clears it. The no-argument Handler is
            // bound to the looper of the thread that constructs the dialog.
            switch (msg.what) {
                case CALL_OUT_TIME:
                    DLog.d("===>Janus", "同屏倒计时 out" + this);
                    timeHandler.sendEmptyMessageDelayed(CALL_OUT_TIME, 1000);
                    // Runs after the requeue. If computeTime times out, it dismisses the dialog,
                    // hangs up and opens the order dialog with STATE_FAILED.
                    tvWaitingTime.setText(String.format("正在等待对方接受邀请%s …", computeTime()));
                    break;
                case CALL_IN_TIME:
                    DLog.d("===>Janus", "同屏倒计时 in" + this);
                    timeHandler.sendEmptyMessageDelayed(CALL_IN_TIME, 1000);
                    // The callee loop differs from the caller loop only in its wording.
                    tvWaitingTime.setText(String.format("专家正在向您发起同屏互动%s …", computeTime()));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查是否超时, 超时则挂断并弹出预约弹窗
     */
    private String computeTime() {
        // Whole seconds left, truncated. At 0 or below (for example, 400 ms left gives 0),
        // clearing the handler also removes the tick queued just before this call. In both
        // branches an empty string is returned, so the label keeps only its fixed wording.
        int second = (int) ((SyncData.sCallDropTime - System.currentTimeMillis()) / 1000L);

        if (second <= 0) {
            dismiss();
            SyncData.sSyncDialogShowing = false;
            timeHandler.removeCallbacksAndMessages(null);
            JanusManager.getInstance().oneKeyHangup("computeTime");
            Activity currentActivity = ActivityUtils.getTopActivity();
            if (currentActivity != null) {
                SyncOrderTimeDialog orderTimeDialog = new SyncOrderTimeDialog(currentActivity);
                orderTimeDialog.setOrderState(SyncOrderTimeDialog.STATE_FAILED);
                orderTimeDialog.getWorkDaysAndTime(partnerUserNo);
            }
        }

        return "";
    }

    /**
     * 停止倒计时
     */
    public void stopTimeTick() {
        // External stop: closes the panel and stops both loops without hanging up, leaving call
        // teardown to the code that calls it.
        dismiss();
        timeHandler.removeCallbacksAndMessages(null);
        SyncData.sSyncDialogShowing = false;
    }

    /**
     * 开启倒计时
     */
    public void startTimeTick() {
        // Starts the caller loop with an immediate first tick. Each call starts its own one-second
        // chain, so it is meant to be called once per outgoing call.
        timeHandler.obtainMessage(CALL_OUT_TIME).sendToTarget();
    }

    /**
     * Posted to the main looper and guarded against an unbound view, so it can be called from any
     * thread. A running countdown loop overwrites this text on its next tick.
     */
    public void showLinking() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvWaitingTime != null) {
                    tvWaitingTime.setText("正在连接中...");
                }
            }
        });
    }

}
