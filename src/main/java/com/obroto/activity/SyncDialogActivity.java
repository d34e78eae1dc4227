/*
 * Runs a full-screen screen-share dialog in one of three flows, chosen by an intent extra: calling
 * a partner out, answering an incoming call, or booking a later appointment. onCreate binds both
 * panels and then lets initParams pick the flow. Partner details come from requestPartnerInfo, and
 * the call paths go through queryPartnerWorkTime before the prepare, accept or reject requests.
 * Offline, busy, timed-out and rejected outcomes all switch to the booking panel through
 * prepareSyncTime, whose state constant sets the panel's title and decides whether the submit
 * button retries the call. Call state is shared with other screens through SyncData's static
 * fields, EventBus string events and JanusManager, and a self-rescheduling one-second handler
 * drives the waiting text until clearTimeTick removes its messages.
 */
package com.obroto.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ClickBean;
import com.obroto.bean.ContactBean;
import com.obroto.bean.OrderHourBean;
import com.obroto.bean.OrderWeekBean;
import com.obroto.bean.PartnerInfoBean;
import com.obroto.dialog.OnWorkTimeListener;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.log.NativeLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.SPUtils;
import com.obroto.utils.StatusBarUtil;
import com.obroto.utils.interfaces.OnDialogClickListener;
import com.obroto.utils.permission.PermissionCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.cydarex.common.utils.CommonUtil;
import com.hy.contacts.ActivityUtils;
import com.hy.contacts.HyUtils;
import com.im.DollyIMManager;
import com.im.state.ChatType;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : 同屏对话框页面
 * </pre>
 */
public class SyncDialogActivity extends BaseActivity {

    /**
     * The call panel and the booking panel. prepareCallOut, prepareCallingIn and prepareSyncTime
     * each make one of them visible and hide the other.
     */
    private LinearLayout llSyncDialogRootView,llSyncTimeDialogRootView;
    private ImageView ivPartnerImage;
    private TextView tvPartnerName, tvPartnerRole, tvPartnerScore;
    private TextView tvSyncAccept, tvSyncReject, tvSyncCancel;
    private TextView tvServiceCert, tvFamilyCount, tvOrderCount, tvProductCount, tvWorkTime;
    /**
     * Rewritten once a second by timeHandler while a countdown runs, and by showLinking when the
     * linking event arrives.
     */
    private TextView tvWaitingTime;

    /**
     * These are disabled while a video call is being prepared and re-enabled by failure callbacks
     * or by the booking panel's retry, so their enabled state is part of the call flow and not
     * only the layout.
     */
    private FrameLayout flOnlineChat, flVideoCall;

    private TagFlowLayout tagFlowLayout;

    public final String mContextName = "SyncDialogActivity"; //埋点的页面名称
    private LinearLayout llSyncScreenLabel;
    private LinearLayout llRejectAcceptLabel;

    /**
     * Null until requestPartnerInfo succeeds. refreshPartnerInfo closes the page when it is still
     * null after parsing.
     */
    private PartnerInfoBean partnerInfo; //专家信息
    /**
     * Copied from partnerInfo. It is read by the chat click, used as the receiver in
     * requestVrPrepare and sent as the professor in submitAppointment, so all three need partner
     * info to have loaded.
     */
    private String partnerUserNo;
    /**
     * Taken from the partner-info response and passed unchanged as the extMessages parameter of
     * the vrPrepare request.
     */
    private String extMessages;

    public static final String PARAM_CALL_MODE = "PARAM_CALL_MODE";
    public static final int MODE_CALL_OUT = 101; //主动呼叫
    public static final int MODE_CALL_IN = 201; //被动呼叫
    public static final int MODE_SYNC_TIME = 301; //同屏预约
    /**
     * Read only by the switch in initParams; the later flow follows orderState and the SyncData
     * fields instead.
     */
    private int syncMode = MODE_CALL_OUT;

    /**
     * 工作日和工作时间数据
     */
    private ImageView ivTitleIcon;
    private TextView tvOrderTitle, tvOrderTips;
    private RecyclerView rvOrderWeek, rvOrderHour;
    private RViewAdapter<OrderWeekBean> orderWeekAdapter;
    private RViewAdapter<OrderHourBean> orderHourAdapter;
    /**
     * The selected day and slot are compared by reference (==) in the adapters and click handlers,
     * so a selection stays highlighted only while the adapter still holds that same object.
     */
    private OrderWeekBean selectWeek;
    private OrderHourBean selectHour;
    /**
     * Pixel sizes computed once in initSyncTimeDialogView and applied to every day and slot cell
     * in the adapters' convert methods.
     */
    private int weekWidth, weekHeight, hourWidth;

    private TextView tvOrderSubmit;
    private Dialog busyDialog;
    /**
     * Text from the calendar response. The busy-slot warning dialog appears only when this is
     * non-empty; otherwise a busy slot is submitted directly.
     */
    private String busyText;

    /**
     * 预约时间状态
     */
    public static final int STATE_NORMAL = 700; //预约时间
    public static final int STATE_OFFLINE = 800; //离线
    public static final int STATE_FAILED = 900; //连接失败(暂未接通)
    public static final int STATE_BUSY = 1000; //繁忙
    /**
     * Written only by refreshTitleTips. It is read by the submit click (retry or not), by the slot
     * click (button relabel) and by the finish event, which is ignored in STATE_FAILED.
     */
    private int orderState = STATE_NORMAL;

    /**
     * Message codes for timeHandler. They only need to differ from each other, because each
     * selects which waiting sentence the tick writes.
     */
    public static final int CALL_OUT_TIME = 666;
    public static final int CALL_IN_TIME = 999;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * ticks run on that thread. Each tick queues its own successor one second later, so the
     * countdown runs until clearTimeTick removes every queued message.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case CALL_OUT_TIME: {
                    DLog.d("===>Janus", "同屏倒计时 out" + this);
                    // The next tick is queued before computeTime runs, so that when computeTime
                    // finds the time has run out, its clearTimeTick removes this just-queued
                    // message and the countdown stops.
                    timeHandler.sendEmptyMessageDelayed(CALL_OUT_TIME, 1000);
                    tvWaitingTime.setText(String.format("等待对方接受邀请%s …", computeTime()));
                    break;
                }
                case CALL_IN_TIME: {
                    DLog.d("===>Janus", "同屏倒计时 in" + this);
                    timeHandler.sendEmptyMessageDelayed(CALL_IN_TIME, 1000);
                    tvWaitingTime.setText(String.format("Ta正在向您发起同屏互动%s …", computeTime()));
                    break;
                }
            }
        }
    };

    /**
     * 倒计时结束，判断关闭
     */
    private String computeTime() {
        // The returned text is always empty, so the formatted waiting sentence carries no number.
        // The method's effect is the timeout check against SyncData.sCallDropTime.
        String time = "";
        long dropTime = SyncData.sCallDropTime;
        long currentTime = System.currentTimeMillis();
        // Integer division truncates toward zero. For example, with 59,400 ms left this gives 59,
        // and with 400 ms left it gives 0, which already counts as expired.
        int seconds = (int) ((dropTime - currentTime) / 1000);
        if (seconds <= 0) {
            // On expiry the countdown stops, the call is hung up, and the booking panel opens in
            // STATE_FAILED, where the submit button offers a retry.
            clearTimeTick();
            JanusManager.getInstance().oneKeyHangup("computeTime");

            prepareSyncTime(STATE_FAILED); //进入同屏预约流程
        }
        return time;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both panels are bound before initParams because every prepare method it calls touches
        // their views.
        setContentView(R.layout.activity_sync_dialog);
        initSyncDialogView();
        initSyncTimeDialogView();
        initParams(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a live instance re-runs the mode switch with the existing
        // views, so a different mode replaces the visible panel without rebuilding.
        initParams(intent);
    }

    private void initSyncTimeDialogView() {
        // Five day cells fit across the screen, and four slot columns share the width left after
        // 68dp. For example, at 1080 px wide and density 3, weekWidth is 216 and hourWidth is
        // (1080 - 204) / 4 = 219.
        weekWidth = DollyUtils.getScreenWidth(mContext) / 5;
        weekHeight = DollyUtils.dp2px(66);
        hourWidth = (DollyUtils.getScreenWidth(mContext) - DollyUtils.dip2px(68)) / 4;
        llSyncTimeDialogRootView = findViewById(R.id.ll_sync_time_dialog_root);
        ivTitleIcon = findViewById(R.id.iv_title_icon);
        tvOrderTitle = findViewById(R.id.tv_order_title);
        tvOrderTips = findViewById(R.id.tv_order_tips);
        //
        rvOrderWeek = findViewById(R.id.rv_order_week);
        initWeek();
        //
        rvOrderHour = findViewById(R.id.rv_order_hour);
        initHour();
        //
        TextView tvOrderCancel = findViewById(R.id.tv_order_cancel);
        tvOrderSubmit = findViewById(R.id.tv_order_submit);
        tvOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears the picked slot and releases SyncData.sSyncLinking before
                // closing, so other screens no longer treat a link as in progress.
                selectWeek = null;
                selectHour = null;
                SyncData.sSyncLinking = false;
                finish();
            }
        });
        tvOrderSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A complete choice is submitted. A busy slot first goes through the warning
                // dialog, and only when busyText is non-empty.
                if (selectWeek != null && selectHour != null) {
                    if (selectHour.isBusy() && !TextUtils.isEmpty(busyText)) {
                        showBusyDialog();
                    } else {
                        realSubmit();
                    }
                } else {
                    // Without a complete choice, the button acts as "try again" only after an
                    // offline or failed call: it restores the call panel, re-enables the two
                    // buttons and reloads partner info. getWorkDaysAndTime preselects the first
                    // day, so in practice it is the missing slot that reaches this branch.
                    if (orderState == STATE_FAILED || orderState == STATE_OFFLINE) { //再试一次的流程
                        prepareCallOut();
                        flOnlineChat.setEnabled(true);
                        flVideoCall.setEnabled(true);
                        requestPartnerInfo();
                    } else {
                        DollyToast.showToast("请选择预约时间");
                    }

                }
            }
        });
    }

    private void initParams(Intent intent) {
        // Nothing happens when the mode extra is missing, and an unlisted mode value leaves both
        // panels as the layout defines them.
        if (intent != null && intent.hasExtra(PARAM_CALL_MODE)) {
            syncMode = intent.getIntExtra(PARAM_CALL_MODE, MODE_CALL_OUT);
            switch (syncMode) {
                case MODE_CALL_OUT: {
                    prepareCallOut();
                    requestPartnerInfo();
                    break;
                }
                case MODE_CALL_IN: {
                    // The first tick is only queued here. When this runs on the handler's own
                    // thread, it fires after prepareCallingIn has shown the waiting text.
                    startTimeTick(CALL_IN_TIME); //接收端的倒计时
                    prepareCallingIn();
                    requestPartnerInfo();
                    break;
                }
                case MODE_SYNC_TIME: {
                    prepareSyncTime(STATE_NORMAL);
                    break;
                }
            }
        }
    }

    /**
     * 同屏对话框
     */
    private void initSyncDialogView() {
        // Only the close button gets its listener here. The chat, call, accept, reject and cancel
        // listeners are attached by the prepare methods, so they depend on which flow is running.
        llSyncDialogRootView = findViewById(R.id.ll_sync_dialog_root);
        ivPartnerImage = findViewById(R.id.iv_partner_image);
        ImageView ivClose = findViewById(R.id.iv_close_sync_dialog);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing logs the current SyncData snapshot, stops the countdown and hangs up
                // through JanusManager, whichever flow was active.
                NativeLog.builder().context(mContextName).value("同屏_点击X")
                        .put("syncData", SyncData.stringify()).behavior();
                finish();
                clearTimeTick();
                JanusManager.getInstance().oneKeyHangup("ivCloseSyncDialog");
            }
        });

        tvPartnerName = findViewById(R.id.tv_partner_name);
        tvPartnerRole = findViewById(R.id.tv_partner_role);
        tvPartnerScore = findViewById(R.id.tv_partner_score);
        tvServiceCert = findViewById(R.id.tv_service_cert);
        tvFamilyCount = findViewById(R.id.tv_family_count);
        tvOrderCount = findViewById(R.id.tv_order_count);
        tvProductCount = findViewById(R.id.tv_product_count);
        tvWorkTime = findViewById(R.id.tv_work_time);

        tvWaitingTime = findViewById(R.id.tv_waiting_time);
        tvSyncCancel = findViewById(R.id.tv_sync_cancel);

        llSyncScreenLabel = findViewById(R.id.ll_sync_screen_label);
        flOnlineChat = findViewById(R.id.fl_online_chat);
        flVideoCall = findViewById(R.id.fl_video_call);

        llRejectAcceptLabel = findViewById(R.id.ll_reject_accept_label);
        tvSyncReject = findViewById(R.id.tv_sync_reject);
        tvSyncAccept = findViewById(R.id.tv_sync_accept);

        tagFlowLayout = findViewById(R.id.sync_tag_flow_layout);
    }

    /**
     * 请求专家信息
     */
    public void requestPartnerInfo() {
        // No request parameters are sent. The response's data object must hold a partner JSON
        // string and an extMessages string.
        HttpHelper.getInstance().post("api/syncViewPatenerInfo", null, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
                String partner = data.getString("partner");
                partnerInfo = JSONObject.parseObject(partner, PartnerInfoBean.class);
                extMessages = data.getString("extMessages");
                //数据获取成功后设置刷新
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPartnerInfo();
                    }
                });
            }

            @Override
            public void onFailure(int code, String t) {
                NativeLog.builder().context(mContextName).value("同屏_请求面板信息失败")
                        .put("syncData", SyncData.stringify()).behavior();
                // Without partner info the dialog cannot be used. It closes and tells other
                // screens, through the event, to show their online icon again.
                finish();
                EventBus.getDefault().post(new BaseEvent("key_show_online_icon", null));
            }
        });
    }

    //刷新专家信息
    private void refreshPartnerInfo() {
        // A response without a partner gets the same treatment as a failed request, plus a toast.
        if (partnerInfo == null) {
            DollyToast.showToast("暂时没有顾问");
            NativeLog.builder().context(mContextName).value("同屏_没有顾问信息")
                    .put("syncData", SyncData.stringify()).behavior();
            finish();
            EventBus.getDefault().post(new BaseEvent("key_show_online_icon", null));
            return;
        }
        //顾问信息
        partnerUserNo = partnerInfo.getPartnerUserNo();
        // The partner's role, name and photo are published to SyncData before the header-refresh
        // event, so screens reacting to that event read the new values.
        SyncData.sRemoteRole = partnerInfo.getRole(); //专家职位
        SyncData.sRemoteUserName = partnerInfo.getName();
        SyncData.sRemoteHeadUrl = partnerInfo.getPhoto();

        EventBus.getDefault().post(new BaseEvent("key_refresh_sync_header", null));

        SyncData.sRemoteRole = partnerInfo.getRole();
        tvPartnerRole.setText(partnerInfo.getRole());
        tvPartnerName.setText(partnerInfo.getName());
        tvPartnerScore.setText(partnerInfo.getScore());
        tvServiceCert.setText(partnerInfo.getLicenseNo());

        // An empty photo URL uses the bundled placeholder directly; otherwise the same placeholder
        // is passed to ImageUtils for the load.
        if (TextUtils.isEmpty(SyncData.sRemoteHeadUrl)) {
            ivPartnerImage.setImageResource(R.drawable.img_5);
        } else {
            ImageUtils.load(ivPartnerImage, SyncData.sRemoteHeadUrl, R.drawable.img_5);
        }

        bindDescLabels(partnerInfo.getPersonalLabelList()); //专业标签展示
        List<String> tags = getCustomFeedbackTags(partnerInfo.getCustomFeedback()); //定制化标签展示
        addLabelViews(tags);

        // Tapping the photo opens the partner's profile page, with the partner number formatted
        // into the URL and the name into the title.
        ivPartnerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partnerInfo != null) {
                    ClickBean clickBean = new ClickBean()
                            .setUrl("service_snail/partnerRole?external=11bee_gf_app&userNo=%s")
                            .setUrl(String.format("service_snail/partnerRole?external=11bee_gf_app&userNo=%s", partnerInfo.getPartnerUserNo()))
                            .setTitle(String.format("%s的主页", partnerInfo.getName()))
                            .showTitle();
                    HyUtils.startHyActivity(mContext, clickBean);
                }
            }
        });
        // Sent only once the panel is filled, as the counterpart of the show-icon event on the
        // failure paths.
        EventBus.getDefault().post(new BaseEvent("key_hide_online_icon", null));
    }

    /**
     * 绑定描述标签
     */
    private void bindDescLabels(List<PartnerInfoBean.PersonalLabel> list) {
        // Each label's code picks one of four counters. Unknown codes are skipped, and counters
        // without a matching label keep their layout text.
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            PartnerInfoBean.PersonalLabel label = list.get(i);
            if ("familyPlanning".equals(label.code)) {
                // Count and unit are joined without a separator; for example, count 12 with unit
                // "h" shows "12h".
                tvFamilyCount.setText(label.count + label.unit);

            } else if ("policyAnalysis".equals(label.code)) {
                tvOrderCount.setText(label.count + label.unit);

            } else if ("productExplanation".equals(label.code)) {
                tvProductCount.setText(label.count + label.unit);

            } else if ("screenExplanation".equals(label.code)) {
                tvWorkTime.setText(label.count + label.unit);

            }
        }
    }

    /**
     * 获取自定义标签标题
     */
    private List<String> getCustomFeedbackTags(List<PartnerInfoBean.CustomFeedback> list) {
        // Returns null rather than an empty list for missing input. addLabelViews accepts both and
        // then leaves the flow layout as it was.
        if (list == null || list.size() == 0) {
            return null;
        }
        List<String> tags = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            PartnerInfoBean.CustomFeedback fb = list.get(i);
            // Name and count are joined with no separator; for example, name "Patient" with count
            // 12 gives the tag "Patient12".
            tags.add(fb.name + fb.count);
        }
        return tags;
    }

    private void addLabelViews(List<String> labels) {
        if (labels == null || labels.size() == 0) {
            return;
        }
        // Each tag is built in code as a TextView 18dp high, with a 6dp right margin, 6dp side
        // padding and 11dp grey text on a rounded background.
        tagFlowLayout.setAdapter(new TagAdapter<String>(labels) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tvTag = new TextView(mContext);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(18));
                params.rightMargin = CommonUtil.dp2px(6);
                tvTag.setLayoutParams(params);
                tvTag.setGravity(Gravity.CENTER);
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                tvTag.setTextColor(Color.parseColor("#666666"));
                tvTag.setText(s);
                tvTag.setBackgroundResource(R.drawable.shape_f7f8fa_f7f8fa_100dp);
                tvTag.setPadding(CommonUtil.dp2px(6), 0, CommonUtil.dp2px(6), 0);
                return tvTag;
            }
        });
    }

    /**
     * 主动呼叫
     */
    private void prepareCallOut() {
        // Shows the call panel with the chat and video buttons and hides the waiting text, the
        // cancel button and the accept/reject row.
        llSyncDialogRootView.setVisibility(View.VISIBLE);
        llSyncTimeDialogRootView.setVisibility(View.GONE);
        llSyncScreenLabel.setVisibility(View.VISIBLE);
        tvWaitingTime.setVisibility(View.GONE);
        tvSyncCancel.setVisibility(View.GONE);
        llRejectAcceptLabel.setVisibility(View.GONE);

        flOnlineChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only after partner info has set partnerUserNo; earlier taps do
                // nothing.
                if (!TextUtils.isEmpty(partnerUserNo)) {
                    ContactBean contactBean = new ContactBean();
                    contactBean.setUserNo(partnerUserNo);
                    contactBean.setUserName(SyncData.sRemoteUserName);
                    contactBean.setRoleName(SyncData.sRemoteRole);
                    contactBean.setHeadImgUrl(SyncData.sRemoteHeadUrl);
                    contactBean.setChatType(ChatType.NORMAL_CHAT);
                    contactBean.setChatTypeName("normal_chat");
                    ChatActivity.start(mContext, contactBean);
                }
            }
        });

        flVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不支持同屏页面跳转同屏
                Activity activity = ActivityUtils.getTopActivity();
                if (activity instanceof BaseActivity) {
                    if (!((BaseActivity) activity).supportSyncScreen()) {
                        //使用纯音视频
                        SyncData.sOnlyAudioVideo = true;
                    } else {
                        SyncData.sOnlyAudioVideo = false;
                    }
                } else {
                    SyncData.sOnlyAudioVideo = false;
                }

                // When this check fails, the overlay-permission dialog is shown instead and no
                // call is started.
                if (DollyUtils.commonROMPermissionCheck(mContext)) {
                    // Disabled before the network calls so that repeated taps cannot start a
                    // second prepare. They are turned back on in the failure callbacks of
                    // queryPartnerWorkTime and requestVrPrepare, and by the booking panel's retry.
                    flOnlineChat.setEnabled(false);
                    flVideoCall.setEnabled(false);

                    String pageName = ActivityUtils.getTopContextName();
                    UMAgent.builder().context(mContext).eventId("syncView_sharescreen_CLICK")
                            .put("page", pageName).send();
                    EsLog.builder().target("syncView_sharescreen_CLICK").eventTypeName("同屏互动_在线讲解")
                            .previousPage(pageName).click().save();
                    StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("syncView_sharescreen_CLICK").eventTypeName("同屏互动_在线讲解")
                            .save();

                    // The call proceeds only within the partner's working hours. Outside them, the
                    // booking panel opens in STATE_OFFLINE, with the two buttons still disabled
                    // until the retry.
                    queryPartnerWorkTime(new OnWorkTimeListener() {
                        @Override
                        public void online() {
                            requestVrPrepare();
                        }

                        @Override
                        public void offline() {
                            NativeLog.builder().context(mContextName).value("同屏_video专家离线")
                                    .put("syncData", SyncData.stringify()).behavior();
                            prepareSyncTime(STATE_OFFLINE);
                        }
                    });
                } else {
                    showOverlayDialog(mContext);
                }
            }
        });
    }

    /**
     * 进入同屏预约页面
     */
    private void prepareSyncTime(final int type) {
        // Posted through the handler because this is reached from network callbacks and from the
        // countdown. Each call also re-fetches the seven-day calendar.
        handler.post(new Runnable() {
            @Override
            public void run() {
                llSyncDialogRootView.setVisibility(View.GONE);
                llSyncTimeDialogRootView.setVisibility(View.VISIBLE);
                refreshTitleTips(type);
                getWorkDaysAndTime();
            }
        });
    }

    /**
     * 查询专家的工作时间段
     */
    public void queryPartnerWorkTime(OnWorkTimeListener onWorkTimeListener) {
        // The listener is called from the HTTP callback. Callers that touch views there either
        // post through the handler themselves or reach prepareSyncTime, which does.
        HttpHelper.getInstance().post("api/queryPartnerWorkTime", null, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
                long amStart = transTimeStamp(data.getString("workStartAm"));
                long amEnd = transTimeStamp(data.getString("workEndAm"));
                long pmStart = transTimeStamp(data.getString("workStartPm"));
                long pmEnd = transTimeStamp(data.getString("workEndPm"));
                long currentTimeStamp = System.currentTimeMillis();
                // The windows are inclusive and built for today's date. For example, with
                // 09:00–12:00 and 13:30–18:00, a call at 12:30 is in neither window and counts as
                // offline.
                boolean isMorning = currentTimeStamp >= amStart && currentTimeStamp <= amEnd;
                boolean isAfternoon = currentTimeStamp >= pmStart && currentTimeStamp <= pmEnd;
                if (isMorning || isAfternoon) { //在线
                    onWorkTimeListener.online();
                } else { //离线
                    onWorkTimeListener.offline();
                }
            }

            @Override
            public void onFailure(int code, String t) {
                // A failed query re-enables the two buttons disabled before it; on success they
                // stay disabled while the call proceeds, until the booking panel's retry.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flOnlineChat.setEnabled(true);
                        flVideoCall.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Turns an "HH:mm" string into today's epoch millis at that hour and minute; the seconds and
     * milliseconds stay as they are now. Empty or unparsable input returns 0.
     */
    private long transTimeStamp(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            String[] hour = time.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(hour[1]));
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void requestVrPrepare() {
        // The shared call state is filled before the request, so the prepare request's parameters
        // and any later log snapshot see this device as the video caller.
        SyncData.sIsCaller = true;
        SyncData.sSyncLinking = true;
        SyncData.sSyncType = "video";
        SyncData.sMyUserNo = SPUtils.getInstance().getUserNo();
        SyncData.sRemoteUserNo = partnerUserNo;
        SyncData.sDeviceCode = DollyUtils.getDeviceId();

        final HashMap<String, String> params = new HashMap<>();
        params.put("createUserNo", SyncData.sMyUserNo); //发起人编号
        params.put("createDeviceCode", SyncData.sDeviceCode); //发起人终端编号
        params.put("createRole", "customer"); //发起人角色
        params.put("receiveUserNo", SyncData.sRemoteUserNo); //接收人编号
        params.put("audioVideoType", SyncData.sSyncType);
        params.put("extMessages", extMessages);
        HttpHelper.getInstance().post("api/client/vrPrepare", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
                // Only an explicit status of 0 counts as success. The returned sessionId is stored
                // for the later reject and accept requests, and then the microphone permission is
                // requested.
                if (data != null && data.containsKey("status") && data.getIntValue("status") == 0) {
                    NativeLog.builder().context(mContextName).value("同屏_vrPrepare接口成功")
                            .put("syncData", SyncData.stringify())
                            .behavior();
                    SyncData.sSessionId = data.getString("sessionId");
                    checkMicroPermissionWhenStart();
                } else {
                    String msg = "";
                    if (data != null) {
                        msg = data.getString("message");
                        if (!DollyApplication.isRelease()) {
                            DollyToast.showToast(msg);
                        }
                    }
                    NativeLog.builder().context(mContextName)
                            .value(String.format("同屏_vrPrepare接口失败:%s", msg))
                            .put("socket", DollyIMManager.getInstance().getSocketStatus())
                            .put("syncData", SyncData.stringify())
                            .behavior();

                    // A non-zero status moves the booking panel to STATE_BUSY. The server message
                    // is shown as a toast only in non-release builds.
                    clearTimeTick();
                    prepareSyncTime(STATE_BUSY); //进入同屏预约流程
                }
            }

            @Override
            public void onFailure(int code, String t) {
                NativeLog.builder().context(mContextName)
                        .value(String.format("同屏_avPrepare接口error:%s", t))
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify())
                        .behavior();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flOnlineChat.setEnabled(true);
                        flVideoCall.setEnabled(true);
                    }
                });
            }
        });

    }

    /**
     * 显示设置悬浮窗权限
     */
    private void showOverlayDialog(Context context) {
        // The confirm button opens the system overlay-permission screen for this package, and the
        // close button only logs. Either button dismisses the dialog.
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_request_overlay_permission_layout, null);
        DialogProxy.builder().context(context).layout(view)
                .ids(new int[]{R.id.overlay_close, R.id.tv_overlay_confirm})
                .width((int) (DollyUtils.getScreenWidth(context) * 0.8f))
                .onClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClickView(final Dialog dialog, View view) {
                        int id = view.getId();
                        if (id == R.id.tv_overlay_confirm) {
                            DLog.d("===>同屏消息", "悬浮窗点击去设置");
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        } else {
                            NativeLog.builder().context(mContextName).value("同屏_拒绝去打开悬浮窗权限")
                                    .put("syncData", SyncData.stringify()).behavior();
                        }
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * Microphone access is required before the call goes out. When it is denied, the user only
     * gets a toast and a log entry, and the panel stays as it is.
     */
    private void checkMicroPermissionWhenStart() {
        PermissionUtil.builder().context(mContext).permission(Manifest.permission.RECORD_AUDIO)
                .build().request(new PermissionCallback() {
            @Override
            public void allow() {
                NativeLog.builder().context(mContextName)
                        .value("同屏_麦克风权限通过").put("syncData", SyncData.stringify())
                        .behavior();
                // The caller's deadline is 60 seconds from permission grant; computeTime compares
                // against it on every tick and falls back to booking once it passes.
                SyncData.sCallDropTime = System.currentTimeMillis() + 60 * 1000;
                startTimeTick(CALL_OUT_TIME);
                audioVideoCallingOut();
            }

            @Override
            public void deny(List<String> permission) {
                DollyToast.showToast("麦克风权限已拒绝，无法同屏互动");
                NativeLog.builder().context(mContextName).value("同屏_麦克风权限被拒绝start")
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify()).behavior();
            }
        });
    }

    /**
     * 主动呼叫界面
     */
    private void audioVideoCallingOut() {
        // Switches the call panel to its waiting state, with only the countdown text and a cancel
        // button visible.
        tvWaitingTime.setVisibility(View.VISIBLE);
        tvSyncCancel.setVisibility(View.VISIBLE);
        llSyncScreenLabel.setVisibility(View.GONE);
        llRejectAcceptLabel.setVisibility(View.GONE);
        tvSyncCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling records the click in three analytics logs, then closes, stops the
                // countdown and hangs up.
                String pageName = ActivityUtils.getTopContextName();
                UMAgent.builder().context(mContext).eventId("syncView_cancel_CLICK")
                        .put("page", pageName).send();
                EsLog.builder().target("syncView_cancel_CLICK").eventTypeName("同屏互动_取消")
                        .previousPage(pageName).click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("syncView_cancel_CLICK").eventTypeName("同屏互动_取消")
                        .save();
                finish();
                clearTimeTick();
                JanusManager.getInstance().oneKeyHangup("主动点击取消");
            }
        });
    }

    /**
     * 接收音视频同屏
     */
    public void prepareCallingIn() {
        // Shows the call panel for an incoming call: the waiting text and the accept/reject row,
        // with the call buttons and cancel hidden.
        llSyncDialogRootView.setVisibility(View.VISIBLE);
        llSyncTimeDialogRootView.setVisibility(View.GONE);
        tvWaitingTime.setVisibility(View.VISIBLE);
        llRejectAcceptLabel.setVisibility(View.VISIBLE);
        llSyncScreenLabel.setVisibility(View.GONE);
        tvSyncCancel.setVisibility(View.GONE);
        tvSyncReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageName = ActivityUtils.getTopContextName();
                UMAgent.builder().context(mContext).eventId("syncView_refuse_CLICK")
                        .put("page", pageName).send();
                EsLog.builder().target("syncView_refuse_CLICK").eventTypeName("同屏互动_残忍拒绝")
                        .previousPage(pageName).click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("syncView_refuse_CLICK").eventTypeName("同屏互动_残忍拒绝")
                        .save();
                // Rejecting stops the countdown, hangs up locally, sends the reject request and
                // opens the booking panel in its normal state.
                clearTimeTick();
                JanusManager.getInstance().oneKeyHangup("tvSyncReject");

                requestVrReject(); //拒绝接口
                prepareSyncTime(STATE_NORMAL); //进入同屏预约流程
            }
        });
        tvSyncAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知字聊页面销毁当前观察
                EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", null));
                EventBus.getDefault().post(new BaseEvent("key_text_room_exit", null));
                String pageName = ActivityUtils.getTopContextName();
                if (DollyUtils.commonROMPermissionCheck(mContext)) {
                    UMAgent.builder().context(mContext).eventId("syncView_accept_CLICK")
                            .put("page", pageName).send();
                    EsLog.builder().target("syncView_accept_CLICK").eventTypeName("同屏互动_接受")
                            .previousPage(pageName).click().save();
                    StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("syncView_accept_CLICK").eventTypeName("同屏互动_接受")
                            .save();

                    // The countdown is stopped before the work-time query; the page is closed
                    // only when the partner is online. Everything after this runs only in the
                    // query callbacks.
                    clearTimeTick();

                    queryPartnerWorkTime(new OnWorkTimeListener() {
                        @Override
                        public void online() {
                            // When the partner is online, the page closes before the accept
                            // request, and the rest of the call runs without this screen.
                            finish();
                            requestVrAccept(); //接受接口
                        }

                        @Override
                        public void offline() {
                            //拒接当前来电，引导预约流程
                            JanusManager.getInstance().oneKeyHangup("tvSyncAcceptOffline");
                            requestVrReject(); //拒绝接口
                            prepareSyncTime(STATE_OFFLINE); //进入同屏预约流程
                        }
                    });
                } else {
                    showOverlayDialog(mContext);
                }
            }
        });
    }

    /**
     * 拒绝接口
     */
    private void requestVrReject() {
        // Reuses the session id and own user number already stored in SyncData. The result is
        // ignored in both callbacks.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", SyncData.sSessionId);
        params.put("rejectUserNo", SyncData.sMyUserNo);
        HttpHelper.getInstance().post("api/client/vrReject", params, new ICallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int code, String t) {

            }
        });
    }

    /**
     * 接受接口请求
     */
    private void requestVrAccept() {
        //7s窗口
        int dropSeconds = (int) ((SyncData.sCallDropTime - System.currentTimeMillis()) / 1000);
        // For example, with 5.9 s left the truncated value is 5 and the call is dropped, while 7.2
        // s gives 7 and the accept request goes out.
        if (dropSeconds < 7) {
            JanusManager.getInstance().oneKeyHangup("time<7");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("sessionId", SyncData.sSessionId);
            params.put("acceptUserNo", SyncData.sMyUserNo);
            params.put("acceptDeviceCode", SyncData.sDeviceCode);
            HttpHelper.getInstance().post("api/client/vrAccept", params, new ICallback() {
                @Override
                public void onSuccess(final String result) {
                    JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
                    // As with prepare, only status 0 continues, here to the microphone check; any
                    // other status or a network error hangs up.
                    if (data != null && data.containsKey("status") && data.getIntValue("status") == 0) {
                        checkMicroPermissionWhenAccept();
                    } else {
                        String msg = "";
                        if (data != null) {
                            msg = data.getString("message");
                            if (!DollyApplication.isRelease()) {
                                DollyToast.showToast(msg);
                            }
                        }
                        NativeLog.builder().context(mContextName)
                                .value(String.format("同屏_avAccept接口失败:%s", msg))
                                .put("socket", DollyIMManager.getInstance().getSocketStatus())
                                .put("syncData", SyncData.stringify())
                                .behavior();
                        JanusManager.getInstance().oneKeyHangup("vrAcceptFail");
                    }
                }

                @Override
                public void onFailure(int code, String t) {
                    NativeLog.builder().context(mContextName)
                            .value(String.format("同屏_avAccept接口error:%s", t))
                            .put("socket", DollyIMManager.getInstance().getSocketStatus())
                            .put("syncData", SyncData.stringify())
                            .behavior();
                    DLog.d("===>Janus", "requestVrAccept error show icon");
                    JanusManager.getInstance().oneKeyHangup("vrAcceptError");
                }
            });
        }
    }

    /**
     * 接受同屏互动-麦克风权限申请
     */
    private void checkMicroPermissionWhenAccept() {
        // When permission is granted, the online icon is hidden, the link-success flag is reset
        // and JanusManager starts its setup. When it is denied, the call is hung up.
        PermissionUtil.builder().context(mContext).permission(Manifest.permission.RECORD_AUDIO)
                .build().request(new PermissionCallback() {
            @Override
            public void allow() {
                EventBus.getDefault().post(new BaseEvent("key_hide_online_icon", null));
                SyncData.sSyncLinkSuccess = false;
                JanusManager.getInstance().recordSyncLog("接收方开始注册janus");
                JanusManager.getInstance().initJanus();
            }

            @Override
            public void deny(List<String> permission) {
                DollyToast.showToast("麦克风权限已拒绝，无法同屏互动");
                NativeLog.builder().context(mContextName).value("同屏_麦克风权限被拒绝accept")
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify()).behavior();
                JanusManager.getInstance().oneKeyHangup("MicroPhoneDeny");
            }
        });
    }

    //初始化小时view
    private void initHour() {
        // The four-column grid matches the divisor used for hourWidth. The adapter starts empty
        // and is filled from the selected day's slots.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        rvOrderHour.setLayoutManager(layoutManager);
        List<OrderHourBean> datas = new ArrayList<>();
        orderHourAdapter = new RViewAdapter<>(datas);
        orderHourAdapter.addItemStyles(new BaseRViewItem<OrderHourBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.layout_order_hour;
            }

            @Override
            public boolean isItemView(OrderHourBean data, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, final OrderHourBean item, int pos) {
                LinearLayout llHourLabel = holder.getView(R.id.ll_hour_label);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(hourWidth, DollyUtils.dip2px(34));
                params.rightMargin = DollyUtils.dip2px(12);
                params.bottomMargin = DollyUtils.dip2px(12);
                llHourLabel.setLayoutParams(params);
                // The selected state and the backgrounds below depend on identity with selectHour,
                // so every rebind re-evaluates them after notifyDataSetChanged.
                llHourLabel.setSelected(selectHour == item);

                TextView tvHour = holder.getView(R.id.tv_order_hour);
                tvHour.setText(String.format("%s:%s", item.getHour(), item.getMinute()));
                // Slots without the flag are shown greyed out with a disabled text view. Busy
                // slots get separate normal and selected backgrounds, with amber text when
                // selected.
                if (item.isFlag()) { //可选择的有效时间
                    tvHour.setEnabled(true);
                    if (selectHour == item) {
                        llHourLabel.setBackgroundResource(item.isBusy() ? R.drawable.shape_seat_busy_select : R.drawable.shape_seat_normal_select);
                        tvHour.setTextColor(Color.parseColor(item.isBusy() ? "#FFAA00" : "#00AAFF"));
                    } else {
                        llHourLabel.setBackgroundResource(item.isBusy() ? R.drawable.shape_seat_busy : R.drawable.shape_seat_normal);
                        tvHour.setTextColor(Color.parseColor("#666666"));
                    }
                } else {
                    tvHour.setEnabled(false);
                    llHourLabel.setBackgroundResource(R.drawable.shape_seat_break);
                    tvHour.setTextColor(Color.parseColor("#cccccc"));
                }

                // The item is stored on the view so the shared listener reads the bound slot
                // instead of capturing the loop's item.
                tvHour.setTag(item);
                tvHour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderHourBean bean = (OrderHourBean) v.getTag();
                        if (selectHour != bean) {
                            selectHour = bean;
                            orderHourAdapter.notifyDataSetChanged();
                            // In any state other than STATE_NORMAL, picking a slot relabels the
                            // submit button, so it no longer reads as a retry.
                            if (orderState != STATE_NORMAL) { //失败，繁忙
                                tvOrderSubmit.setText("保存");
                            }
                        }
                    }
                });
            }
        });
        rvOrderHour.setAdapter(orderHourAdapter);
    }

    //初始化星期view
    private void initWeek() {
        // A horizontal list of days. Each cell gets the width and height computed in
        // initSyncTimeDialogView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOrderWeek.setLayoutManager(layoutManager);
        List<OrderWeekBean> datas = new ArrayList<>();
        orderWeekAdapter = new RViewAdapter<>(datas);
        orderWeekAdapter.addItemStyles(new BaseRViewItem<OrderWeekBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.layout_order_week;
            }

            @Override
            public boolean isItemView(OrderWeekBean data, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, final OrderWeekBean item, int pos) {
                FrameLayout flWeekContainer = holder.getView(R.id.fl_week_container);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(weekWidth, weekHeight);
                flWeekContainer.setLayoutParams(params);

                TextView tvWeek = holder.getView(R.id.tv_week);
                TextView tvDate = holder.getView(R.id.tv_date);
                holder.getView(R.id.view_week_indicator).setVisibility(selectWeek == item ? View.VISIBLE : View.GONE);
                tvWeek.setText(item.getWeek());
                // Drops the first five characters; for a yyyy-MM-dd date this removes the year and
                // dash, leaving month and day. A date shorter than five characters would throw.
                tvDate.setText(item.getDate().substring(5));
                tvDate.setTextColor(Color.parseColor(selectWeek == item ? "#333333" : "#666666"));

                flWeekContainer.setTag(item);
                flWeekContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderWeekBean bean = (OrderWeekBean) v.getTag();
                        // Choosing another day clears the slot choice and loads that day's slots
                        // into the hour grid, so a slot can never belong to a different day.
                        if (selectWeek != bean) {
                            selectWeek = bean;
                            selectHour = null;
                            orderWeekAdapter.notifyDataSetChanged();
                            List<OrderHourBean> hourList = bean.getWorkTimeDetailVos();
                            orderHourAdapter.updateDatas(hourList);
                        }
                    }
                });
            }
        });
        rvOrderWeek.setAdapter(orderWeekAdapter);
    }

    //刷新面板
    private void refreshTitleTips(int type) {
        // Stores the state that the submit, slot-click and finish-event handlers read, and sets
        // the icon, title, tip and button label for it.
        orderState = type;
        switch (type) {
            case STATE_NORMAL: {
                ivTitleIcon.setImageResource(R.drawable.icon_sync_order);
                tvOrderTitle.setText("填写预约时间");
                tvOrderTips.setText("小贝专家将在预约时间与您联系");
                tvOrderSubmit.setText("提交");
                break;
            }
            case STATE_OFFLINE: { //专家离线
                ivTitleIcon.setImageResource(R.drawable.icon_send_failed);
                tvOrderTitle.setText("很抱歉，小贝专家暂时不在线");
                tvOrderTips.setText("填写预约时间，小贝专家将在预约时间与您联系");
                // In the offline and failed states the button starts as a retry label. Picking a
                // slot changes it to save.
                tvOrderSubmit.setText("再试试");
                break;
            }
            case STATE_FAILED: {
                ivTitleIcon.setImageResource(R.drawable.icon_send_failed);
                tvOrderTitle.setText("暂未接通");
                tvOrderTips.setText("填写预约时间，小贝专家将在预约时间与您联系");
                tvOrderSubmit.setText("再试试");
                break;
            }
            case STATE_BUSY: {
                ivTitleIcon.setImageResource(R.drawable.icon_send_failed);
                tvOrderTitle.setText("很抱歉,小贝专家正在忙线中");
                tvOrderTips.setText("填写预约时间，小贝专家将在预约时间与您联系");
                tvOrderSubmit.setText("提交");
                break;
            }
        }
    }

    /**
     * 显示繁忙提示窗
     */
    private void showBusyDialog() {
        // Shows busyText with two choices: book anyway, which dismisses the dialog and submits, or
        // cancel, which only dismisses it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sync_screen_busy_notice, null);
        TextView tvBusyText = view.findViewById(R.id.tv_busy_text);
        tvBusyText.setText(busyText);
        view.findViewById(R.id.tv_busy_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busyDialog != null) {
                    busyDialog.dismiss();
                }
                realSubmit();
            }
        });
        view.findViewById(R.id.tv_busy_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busyDialog != null) {
                    busyDialog.dismiss();
                }
            }
        });
        // The dialog is kept in busyDialog so the two buttons above can dismiss it.
        busyDialog = DialogProxy.builder().layout(view).context(mContext)
                .width(CommonUtil.getScreenWidth(mContext) - CommonUtil.dp2px(105))
                .build().show();
    }

    //真正的提交流程
    private void realSubmit() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Builds "date hour:minute:00" to match the yyyy-MM-dd HH:mm:ss pattern. For example,
            // the 09 and 30 slot on a given day becomes that day at 09:30:00, and its epoch millis
            // are submitted.
            String timeText = String.format("%s %s:%s:00", selectWeek.getDate(), selectHour.getHour(), selectHour.getMinute());
            Date date = format.parse(timeText);
            submitAppointment(date.getTime(), selectHour.isBusy());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both choices are cleared even when parsing fails, so the user must pick again before
        // another submit.
        selectWeek = null;
        selectHour = null;
    }

    private void submitAppointment(final long time, boolean isBusy) {
        // A pending ask message in SyncData takes the chosen time and is handed back through an
        // event instead of a server booking; it is cleared so that it is used only once.
        if (SyncData.sClickAskMessage != null) {
            SyncData.sClickAskMessage.reserveTime = time;
            EventBus.getDefault().post(new BaseEvent("key_check_appointment_time_agree", SyncData.sClickAskMessage));
            SyncData.sClickAskMessage = null;
            finish();
        } else {
            final HashMap<String, String> params = new HashMap<>();
            // The time is sent as epoch millis in text form, together with whether the chosen slot
            // was busy.
            params.put("appointmentTime", String.valueOf(time));
            params.put("professorUserNo", partnerUserNo);
            params.put("customUserNo", SPUtils.getInstance().getUserNo());
            params.put("busy", String.valueOf(isBusy));

            HttpHelper.getInstance().post("api/submitAppointment", params, new ICallback() {
                @Override
                public void onSuccess(String result) {
                    JSONObject json = JSONObject.parseObject(result);
                    if (json.getIntValue("status") == 0) {
                        DollyToast.showToast("预约成功");
                    } else {
                        DollyToast.showToast("预约失败");
                    }
                    // Success and failure both release sSyncLinking and close; only the toast
                    // differs.
                    SyncData.sSyncLinking = false;
                    finish();
                }

                @Override
                public void onFailure(int code, String t) {
                    DollyToast.showToast("预约失败");
                    SyncData.sSyncLinking = false;
                    finish();
                }
            });
        }
    }

    /**
     * 获取工作日历和时间
     */
    public void getWorkDaysAndTime() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for seven days of slots, of which five fit on screen at once.
        params.put("days", "7");
        params.put("ifManual", "false");
        HttpHelper.getInstance().post("api/client/queryAppAppointment", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
                busyText = data.getString("busyText");
                final List<OrderWeekBean> weekBeans = JSONObject.parseArray(data.getJSONArray("timeList").toJSONString(), OrderWeekBean.class);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The first day is preselected and its slots are loaded straight away.
                            // An empty list leaves any earlier day selection in place.
                            if (weekBeans != null && weekBeans.size() > 0) {
                                selectWeek = weekBeans.get(0);
                            }
                            orderWeekAdapter.updateDatas(weekBeans);

                            if (selectWeek != null) {
                                orderHourAdapter.updateDatas(selectWeek.getWorkTimeDetailVos());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String t) {
                NativeLog.builder().context("OrderTimeDialog").value("同屏_getWorkDaysAndTime失败")
                        .put("syncData", SyncData.stringify()).behavior();
            }
        });
    }


    @Override
    public void onReceiveEvent(String action, Object obj) {
        // Events from other parts of the call flow: one updates the waiting text, the other closes
        // this page.
        switch (action) {
            case "key_sync_show_linking": {
                showLinking();
                break;
            }
            case "key_sync_activity_finish": {
                // A close request is ignored in STATE_FAILED, so the booking panel opened after a
                // timeout stays up for the user.
                if (orderState != STATE_FAILED) {
                    finish();
                }
                break;
            }
        }
    }

    public void showLinking() {
        // Guarded because the event can arrive before the views are bound.
        if (tvWaitingTime != null) {
            tvWaitingTime.setText("正在连接中...");
        }
    }

    @Override
    public boolean supportAudioRoomFloatButton() {
        // Opts this page out of the audio-room floating button.
        return false;
    }

    @Override
    public boolean supportSyncFloatButton() {
        // Opts this page out of the screen-share floating button, since this page is itself the
        // share dialog.
        return false;
    }

    @Override
    public boolean supportSetStatusBar() {
        // Applies a fully transparent status-bar color itself and then returns false.
        StatusBarUtil.setStatusBar(this, true, 0x00000000, true);
        return false;
    }

    public void startTimeTick(int action) {
        // Queues one message right away; every later tick comes from the handler queuing its own
        // successor.
        Message msg = timeHandler.obtainMessage(action);
        msg.sendToTarget();
    }

    public void clearTimeTick() {
        // Removing with a null token clears every pending message and callback on timeHandler, so
        // both countdown codes stop together.
        timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        // Every close path stops the countdown here, and closing has no exit animation.
        super.finish();
        clearTimeTick();
        overridePendingTransition(0, 0);
    }

    public static void start(int mode) {
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set; this
        // lets any code start the dialog without an activity.
        Intent intent = new Intent(DollyApplication.getContext(), SyncDialogActivity.class);
        intent.putExtra(SyncDialogActivity.PARAM_CALL_MODE, mode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DollyApplication.getContext().startActivity(intent);
    }
}
