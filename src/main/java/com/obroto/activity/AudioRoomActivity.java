/*
 * Runs the screen for one audio chat room. It reads an optional room number from the start intent,
 * loads the room's config and details over HTTP, and enters the room. After that it keeps the seat
 * view, the audience strip and the chat list in step with the room messages that arrive in
 * onReceiveEvent. Most room state lives in static fields of AudioRoomData (room number, host,
 * guests, audiences, current member, role), which the network callbacks fill in and refreshRoomUI
 * reads to decide which bottom buttons are shown and what each one does. Entry runs
 * roomChatDetail, then enterRoom, then roomChatDetail(false); if the server reports the user is
 * still in another room, that room is quit first and entry is retried. Network callbacks make view
 * changes through handler.post, and a hidden web view placed over the window is loaded once entry
 * succeeds.
 */
package com.obroto.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ApplyMemberBean;
import com.obroto.bean.AudioRoomSystemRuleBean;
import com.obroto.bean.AudioRoomTopBean;
import com.obroto.bean.AudioRoomWelcomeBean;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ShareInfoBean;
import com.obroto.dialog.AudioRoomActivityNoticeDialog;
import com.obroto.dialog.AudioRoomEditActivityDialog;
import com.obroto.dialog.AudioRoomInteractiveDialog;
import com.obroto.dialog.AudioRoomInteractiveHistoryDialog;
import com.obroto.dialog.AudioRoomInviteDialog;
import com.obroto.dialog.AudioRoomPersonalCardDialog;
import com.obroto.dialog.AudioRoomReceiveNoteDialog;
import com.obroto.dialog.AudioRoomSendNoteDialog;
import com.obroto.dialog.NewShareDialog;
import com.obroto.dolly.R;
import com.obroto.fragment.AudioRoomManagerDialogFragment;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomChatMessageItem;
import com.obroto.live.AudioRoomChatWelcomeItem;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomManager;
import com.obroto.live.AudioRoomMemberBean;
import com.obroto.live.AudioRoomSystemNoticeItem;
import com.obroto.live.AudioRoomSystemRuleItem;
import com.obroto.live.AudioRoomTopPkItem;
import com.obroto.live.AudioRoomTopTestItem;
import com.obroto.live.OnSeatClickListener;
import com.obroto.live.TextRoomManager;
import com.obroto.live.TextRoomMessage;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.log.NativeLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SPUtils;
import com.obroto.utils.SpeakerManager;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.obroto.utils.permission.DefaultDenyCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.obroto.view.AudioSpecialView;
import com.obroto.view.RadiusImageView;
import com.cydarex.common.utils.CommonUtil;
import com.cydarex.common.utils.LoadingDialog;
import com.cydarex.common.views.RedDotLayout;
import com.hy.ProjectManager;
import com.hy.contacts.HyUtils;
import com.hy.context.LoadingViewPluginHandler;
import com.hy.context.PluginHandler;
import com.hy.hywebview.HyLoadingWebView;
import com.hy.hywebview.HyWebViewInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnSeatClickListener so that taps on the seat view reach onSeatClick. It also
 * implements PluginHandler so that plugin messages from the hidden web view arrive in receive and
 * are passed on to loadingViewPluginHandler.
 */
public class AudioRoomActivity extends BaseActivity implements OnSeatClickListener, PluginHandler {

    public static final String TAG = "AudioRoomActivity";
    /**
     * Intent extra key for the room number. onCreate asks the user to confirm leaving the current
     * room only when this extra is present.
     */
    public static final String PARAM_ROOM_NO = "PARAM_ROOM_NO";
    /**
     * Sent as interfaceVersion on the quit, enter and wheat calls. requestQuitRoom passes the same
     * value as a literal string.
     */
    public static final String VERSION_IM = "im";

    /**
     * Backing list of chatAdapter. It holds mixed objects (system rule bean, welcome beans, top
     * card beans, incoming messages), and each must match one of the item styles registered in
     * initChatRecyclerView. The system rule is inserted at index 0 when config arrives. The list
     * is cleared on finish and on room rebuild.
     */
    private ArrayList<Object> chatModels = new ArrayList<>();
    private AudioRoomInviteDialog inviteDialog;
    private AudioRoomReceiveNoteDialog receiveNoteDialog;
    private Dialog editRoomDialog;
    private TextView tvEditCount;
    private EditText etEditRoomTitle;
    private RecyclerView audienceRecyclerView;
    private RViewAdapter<AudioRoomMemberBean> audienceAdapter;
    private RecyclerView chatRecyclerView;
    private RViewAdapter<Object> chatAdapter;
    private TextView tvAudienceCount;
    private ImageView ivRoomEdit;
    private TextView tvActivityNotice;
    private ImageView ivRoomShare;
    private ImageView ivRoomInteractive;
    private RedDotLayout redRoomNote;
    private ImageView ivRoomNote;
    private ImageView ivRoomSpeaker;
    private ImageView ivRoomManager;
    private RedDotLayout redRoomManager;
    private ImageView ivRoomApply;
    private ImageView ivRoomGift;
    private AudioRoomManagerDialogFragment managerDialog;
    private AudioSpecialView audioSpecialView;
    private ImageView ivRoomZan;
    private TextView tvZanCount;
    private RedDotLayout redRoomNotice;
    private String roomType;
    private LinearLayout llTitleLabel;
    /**
     * Audience total shown in tvAudienceCount. It starts from the server's audienceCount and then
     * moves by one as enter, leave, upgrade and demote messages arrive; changeAudienceCount clamps
     * it at zero.
     */
    private int audienceCount;
    private ImageView ivRoomHostImage;
    private TextView tvRoomTitle;
    private ImageView ivRoomType;
    private Dialog revertApplyDialog;
    private AudioRoomInteractiveDialog interactiveDialog;
    private AudioRoomEditActivityDialog editActivityDialog;
    private AudioRoomPersonalCardDialog personalCardDialog;
    private AudioRoomActivityNoticeDialog activityNoticeDialog;
    private String lastRoomNo;
    /**
     * Audience list parsed inside the roomChatDetail callback. It is held here until the posted
     * runnable copies it into AudioRoomData.sAudiences, the list the audience adapter reads.
     */
    private List<AudioRoomMemberBean> audienceTmpBeans;
    private int currentVolume;
    /**
     * Number of apply-for-seat requests counted while the manager dialog was closed.
     * showHostManagerDialog resets it to 0.
     */
    private int managerCount;
    /**
     * Room number from the intent. It becomes AudioRoomData.sRoomNo only after the user confirms
     * leaving the room they are currently in.
     */
    private String createRoomNo;
    /**
     * Incremented for each private note received and reset to 0 when the receive-note dialog is
     * opened.
     */
    private int receiveNotesCount;
    private AudioRoomTopBean receiveTopBean;
    /**
     * Invisible web view added over the bottom of the window by addShadowHyView. It is loaded
     * after enterRoom succeeds, receives share-channel click broadcasts, and is destroyed in
     * finishAudioRoom.
     */
    private HyLoadingWebView shadowHyView;
    private LoadingViewPluginHandler loadingViewPluginHandler;

    /**
     * Starts without a room number, so onCreate skips the confirmation and opens whatever room
     * AudioRoomData already holds.
     */
    public static void start(Context context) {
        start(context, "");
    }

    /**
     * A null or empty roomNo is left out of the intent, which behaves like start(Context).
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. FLAG_ACTIVITY_CLEAR_TOP
     * makes an existing instance in the task come forward, with the activities above it removed.
     */
    public static void start(Context context, String roomNo) {
        Intent intent = new Intent(context, AudioRoomActivity.class);
        if (!TextUtils.isEmpty(roomNo)) {
            intent.putExtra(PARAM_ROOM_NO, roomNo);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only logs. This override does not quit the room; quitting happens through
        // requestQuitRoom and finishAudioRoom.
        DLog.d("===>audioroom","销毁");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the analytics page session; onPause closes it with the same page key.
        UMAgent.onPageStart("hearAndSayDetail_VISIT");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMAgent.onPageEnd("hearAndSayDetail_VISIT");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_room);
        DLog.d("===>audioroom","重建");

        Intent argIntent = getIntent();
        if (argIntent != null && argIntent.hasExtra(PARAM_ROOM_NO)) {
            createRoomNo = argIntent.getStringExtra(PARAM_ROOM_NO);
            showYouAreInRoom();
        } else {
            initAudioRoomDetail();
        }
    }

    private void showYouAreInRoom() {
        // The message names the room the user is currently in, taken from AudioRoomData.sRoomName,
        // and asks whether to leave it. The first button cancels and the second confirms.
        DialogUtil.show(mContext, "", String.format("您当前正在房间%s内，\n是否退出", AudioRoomData.sRoomName), "取消", "退出", false, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int action) {
                // BUTTON_CONFIRM goes with the second button ("退出"), as in showQuitDialog.
                // Clearing sJoinRoomSuccess first is what makes initAudioRoomDetail call
                // requestRoomChatDetail(true), which then enters the new room in place of the old
                // one.
                if (action == SimpleDialog.BUTTON_CONFIRM) {
                    AudioRoomData.sJoinRoomSuccess = false;
                    AudioRoomData.sRoomNo = createRoomNo;
                    initAudioRoomDetail();
                } else if (action == SimpleDialog.BUTTON_CANCEL) {
                    finish();
                }
                dialog.dismiss();
            }
        });
    }

    private void initAudioRoomDetail() {
        // Marks the start time of this room session. demoteAudience resets it the same way when
        // the user goes back to listening.
        AudioRoomData.sAudioRoomStart = System.currentTimeMillis();
        NativeLog.builder().context(TAG).value("听说_onCreate").put("audioRoomData", AudioRoomData.stringify()).behavior();
        // Views must be looked up before refreshRoomUI runs below, because refreshRoomUI sets
        // visibility and listeners on these fields directly.
        initTopLayout();
        initAudioSpecialView();
        // 观众列表
        initAudienceRecyclerView();
        // 聊天列表
        initChatRecyclerView();
        // 底部按钮
        initBottomLayout();
        // Uses whatever role AudioRoomData still holds, so a room the user already joined shows
        // its buttons at once. With no role stored, refreshRoomUI returns without changing
        // anything.
        refreshRoomUI();
        requestAudioRoomConfig();
        // When the user has already joined, this only refreshes the room details. Otherwise
        // enterRoom runs once the details have arrived and set sCurrentUserNo.
        requestRoomChatDetail(!AudioRoomData.sJoinRoomSuccess);
        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_VISIT").send();
        EsLog.builder().target("hearAndSayDetail_VISIT").eventTypeName("房间详情页_访问").visit().save();
        StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_VISIT").eventTypeName("房间详情页_访问").save();
        // The hidden web view is added last, after every layout view above has been bound.
        addShadowHyView();
    }

    /**
     * 底部按钮
     */
    private void initBottomLayout() {
        // Only binds the bottom views. Their visibility, images and click listeners are set per
        // role by refreshRoomUI.
        ivRoomInteractive = findViewById(R.id.iv_audio_room_interactive);
        redRoomNote = findViewById(R.id.red_audio_room_note);
        ivRoomNote = findViewById(R.id.iv_audio_room_note);
        ivRoomSpeaker = findViewById(R.id.iv_audio_room_speaker);
        ivRoomManager = findViewById(R.id.iv_audio_room_manager);
        redRoomManager = findViewById(R.id.red_audio_room_manager);
        ivRoomApply = findViewById(R.id.iv_audio_room_apply);
        ivRoomGift = findViewById(R.id.iv_audio_room_gift);
        ivRoomZan = findViewById(R.id.iv_audio_room_zan);
        tvZanCount = findViewById(R.id.iv_audio_room_zan_count);

    }

    /**
     * 顶部按钮
     */
    private void initTopLayout() {
        redRoomNotice = findViewById(R.id.red_audio_room_notice);
        llTitleLabel = findViewById(R.id.ll_audio_room_title_label);
        ivRoomHostImage = findViewById(R.id.iv_audio_room_host_image);
        tvRoomTitle = findViewById(R.id.tv_audio_room_title);
        ivRoomType = findViewById(R.id.iv_audio_room_type);
        ivRoomEdit = findViewById(R.id.iv_audio_room_edit);
        tvActivityNotice = findViewById(R.id.tv_audio_room_notice);
        ivRoomShare = findViewById(R.id.iv_audio_room_share);
        // Share button. joinType falls back to "AUDIENCE" when there is no current member. Every
        // share entry whose targetObject equals joinType is set on the dialog, so with several
        // matches the last one wins. Each match also sends notice type "27" carrying the member's
        // actionShare text. The button is made visible only after config returns a non-empty share
        // list.
        ivRoomShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_share_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_share_CLICK").eventTypeName("房间详情页_分享_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_share_CLICK").eventTypeName("房间详情页_分享_点击").save();
                NewShareDialog newShareDialog = new NewShareDialog(mContext);
                newShareDialog.setSource("VOICE_CHAT");
                String joinType = "AUDIENCE";
                if (AudioRoomData.sCurrentMember != null)
                    joinType = AudioRoomData.sCurrentMember.getJoinType();
                List<ShareInfoBean> shareInfoBeans = AudioRoomData.sShareInfos;
                int len = shareInfoBeans.size();
                for (int i = 0; i < len; i++) {
                    ShareInfoBean shareInfoBean = shareInfoBeans.get(i);
                    if (shareInfoBean.targetObject.equals(joinType)) {
                        newShareDialog.setShareInfoBean(shareInfoBean);
                        if (AudioRoomData.sCurrentMember != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("noticeText", AudioRoomData.sCurrentMember.actionShare());
                            TextRoomManager.getInstance().sendNotice("27", "", jsonObject);
                        }
                    }
                }
            }
        });
        View ivLeave = findViewById(R.id.iv_audio_room_leave);
        // A joined user is asked to confirm and then quits through the server. A user who never
        // joined just closes the screen, with no quit call.
        ivLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_leave_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_leave_CLICK").eventTypeName("房间详情页_离开_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_leave_CLICK").eventTypeName("房间详情页_离开_点击").save();
                if (AudioRoomData.sJoinRoomSuccess) {
                    showQuitDialog();
                } else {
                    finish();
                }
            }
        });
        // Back arrow goes through onBackPressed, the same path as the system back key.
        findViewById(R.id.back_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showQuitDialog() {
        // The first button ("再听一会") maps to BUTTON_CANCEL and only logs. The second ("离开") maps to
        // BUTTON_CONFIRM and starts the quit request. Both paths log their own analytics events
        // and then dismiss the dialog.
        DialogUtil.show(mContext, "", "你确认退出本房间吗？", "再听一会", "离开", true, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int action) {
                if (action == SimpleDialog.BUTTON_CONFIRM) {
                    UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Confirmleave_CLICK").send();
                    EsLog.builder().target("hearAndSayDetail_Confirmleave_CLICK").eventTypeName("房间详情页_确认离开_点击").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Confirmleave_CLICK").eventTypeName("房间详情页_确认离开_点击").save();
                    requestQuitRoom();
                } else if (action == SimpleDialog.BUTTON_CANCEL) {
                    UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Cancelleave_CLICK").send();
                    EsLog.builder().target("hearAndSayDetail_Cancelleave_CLICK").eventTypeName("房间详情页_取消离开_点击").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Cancelleave_CLICK").eventTypeName("房间详情页_取消离开_点击").save();
                }
                dialog.dismiss();
            }
        });
    }

    private void requestQuitRoom() {
        // With no room number there is nothing to quit on the server, so the screen closes at
        // once.
        if (TextUtils.isEmpty(AudioRoomData.sRoomNo)) {
            finishAudioRoom();
            return;
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("roomNo", AudioRoomData.sRoomNo);
        requestParams.put("deviceCode", DollyUtils.getDeviceId());
        requestParams.put("interfaceVersion", "im");
        // Only status 0 tears down the audio connection, in the order leave, detach, destroy. Any
        // other status still closes the screen. A response without status is routed to onFailure,
        // which also closes it, so the screen closes whatever the server answers.
        HttpHelper.getInstance().post("api/quitRoom", requestParams, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject rootJSONObject = JSONObject.parseObject(originResponse);
                if (rootJSONObject != null && rootJSONObject.containsKey("status")) {
                    if (rootJSONObject.getIntValue("status") == 0) {
                        AudioRoomManager.getInstance().leaveAudioRoom();
                        AudioRoomManager.getInstance().detach();
                        AudioRoomManager.getInstance().destroy();
                    }
                    finishAudioRoom();
                } else {
                    onFailure(1000, "数据异常");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                finishAudioRoom();
            }
        });
    }

    private void finishAudioRoom() {
        /* Clean up on the main thread */
        handler.post(new Runnable() {
            @Override
            public void run() {
                AudioRoomData.clear();
                AudioRoomActivity.this.chatModels.clear();
                chatAdapter.notifyDataSetChanged();
                if (shadowHyView != null) {
                    shadowHyView.onDestroy();
                }
                EventBus.getDefault().post(new BaseEvent("key_pause_ijk", null));
                EventBus.getDefault().post(new BaseEvent("key_hide_audio_float", null));

                AudioRoomActivity.this.finish();
            }
        });
    }

    private void showEditRoomTitleDialog() {
        // The dialog is built once and reused, so a later open keeps whatever text was left in the
        // field. The field is pre-filled from sRoomName only on the first build.
        if (editRoomDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_audio_room_edit_dialog, null);
            view.findViewById(R.id.iv_edit_dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editRoomDialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_confirm_edit_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UMAgent.builder().context(mContext).eventId("hearAndSayDetail_EditroomnameSubmit_CLICK").send();
                    EsLog.builder().target("hearAndSayDetail_EditroomnameSubmit_CLICK").eventTypeName("房间详情页_编辑房间名_提交_点击").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_EditroomnameSubmit_CLICK").eventTypeName("房间详情页_编辑房间名_提交_点击").save();
                    // The dialog closes before the title is checked. An empty or whitespace-only
                    // title shows a toast and sends no request.
                    editRoomDialog.dismiss();
                    String editTitle = etEditRoomTitle.getText().toString().trim();
                    if (TextUtils.isEmpty(editTitle)) {
                        DollyToast.showToast("房间名不可以为空");
                        return;
                    }
                    requestEditRoomTitle(editTitle);
                }
            });
            etEditRoomTitle = view.findViewById(R.id.et_edit_room_title);
            tvEditCount = view.findViewById(R.id.tv_edit_title_count);
            if (!TextUtils.isEmpty(AudioRoomData.sRoomName)) {
                etEditRoomTitle.setText(AudioRoomData.sRoomName);
                etEditRoomTitle.setSelection(etEditRoomTitle.length());
                // Shows the current length against 30. For example, a stored name of 12 characters
                // shows "12/30".
                tvEditCount.setText(String.format("%s/30", AudioRoomData.sRoomName.length()));
            }
            etEditRoomTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps the counter in step with every edit. A cleared field shows "0/30".
                    if (TextUtils.isEmpty(s)) {
                        tvEditCount.setText("0/30");
                    } else {
                        tvEditCount.setText(String.format("%s/30", s.length()));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Width is the screen width minus 64dp. On a 1080px-wide screen at density 3, that is
            // 1080 - 192 = 888px.
            editRoomDialog = DialogProxy.builder().context(mContext).layout(view)
                    .width(DollyUtils.getScreenWidth(mContext) - DollyUtils.dp2px(64))
                    .build().show();
        } else if (!editRoomDialog.isShowing()) {
            editRoomDialog.show();
        }
    }

    /**
     * On status 0, the new name is stored in AudioRoomData before the title view is updated on the
     * handler. A response without status, or a transport failure, leaves the old name silently.
     */
    private void requestEditRoomTitle(String editTitle) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomNameNew", editTitle);
        params.put("roomNo", AudioRoomData.sRoomNo);
        HttpHelper.getInstance().post("api/modifyRoomName", params, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject baseJsonObject = JSON.parseObject(originResponse);
                if (baseJsonObject != null && baseJsonObject.containsKey("status")) {
                    if (baseJsonObject.getIntValue("status") == 0) {
                        DollyToast.showToast("修改房间名成功");
                        AudioRoomData.sRoomName = editTitle;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvRoomTitle.setText(AudioRoomData.sRoomName);
                            }
                        });
                    } else {
                        DollyToast.showToast("修改房间名失败");
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * Routes seat taps to this activity's onSeatClick before the seats are initialised.
     */
    private void initAudioSpecialView() {
        audioSpecialView = findViewById(R.id.audio_special_view);
        audioSpecialView.setOnSeatClickListener(this);
        //初始化
        audioSpecialView.initSeat();
    }

    /**
     * The adapter wraps chatModels itself. Items therefore appear by adding to chatModels and then
     * notifying the adapter, which is the pattern every chat update in this class follows.
     */
    private void initChatRecyclerView() {
        chatRecyclerView = findViewById(R.id.room_chat_list_view);
        LinearLayoutManager chatLayoutManager = new LinearLayoutManager(mContext);
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecyclerView.setLayoutManager(chatLayoutManager);
        chatModels.clear();
        chatAdapter = new RViewAdapter<>(chatModels);
        AudioRoomSystemRuleItem ruleItem = new AudioRoomSystemRuleItem();
        AudioRoomSystemNoticeItem noticeItem = new AudioRoomSystemNoticeItem();
        AudioRoomChatMessageItem chatMessageItem = new AudioRoomChatMessageItem(mContext);
        AudioRoomChatWelcomeItem chatWelcomeItem = new AudioRoomChatWelcomeItem(mContext);
        AudioRoomTopPkItem audioRoomTopPkItem = new AudioRoomTopPkItem(mContext);
        AudioRoomTopTestItem audioRoomTopTestItem = new AudioRoomTopTestItem(mContext);
        chatAdapter.addItemStyles(ruleItem);
        chatAdapter.addItemStyles(noticeItem);
        chatAdapter.addItemStyles(chatMessageItem);
        chatAdapter.addItemStyles(chatWelcomeItem);
        chatAdapter.addItemStyles(audioRoomTopPkItem);
        chatAdapter.addItemStyles(audioRoomTopTestItem);
        chatRecyclerView.setAdapter(chatAdapter);
    }

    /**
     * The adapter wraps AudioRoomData.sAudiences directly. For that reason every audience update
     * here changes that list in place (clear, addAll, add, remove) and never assigns a new list to
     * it.
     */
    private void initAudienceRecyclerView() {
        tvAudienceCount = findViewById(R.id.tv_audio_room_audience_count);
        audienceRecyclerView = findViewById(R.id.room_audience_list_view);
        LinearLayoutManager audienceLayoutManager = new LinearLayoutManager(mContext);
        audienceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        audienceRecyclerView.setLayoutManager(audienceLayoutManager);
        AudioRoomData.sAudiences.clear();
        audienceAdapter = new RViewAdapter<>(AudioRoomData.sAudiences);
        // The single style accepts every member (isItemView always returns true) and builds its
        // view in code instead of from a layout id.
        audienceAdapter.addItemStyles(new RViewItem<AudioRoomMemberBean>() {
            @Override
            public int getItemLayout() {
                return 0;
            }

            @Override
            public boolean isItemView(AudioRoomMemberBean object, int position) {
                return true;
            }

            @Override
            public View getItemView() {
                RadiusImageView image = new RadiusImageView(mContext);
                // A 20dp square avatar with a 10dp corner radius, which is half its side and so
                // draws a circle, plus a 4dp gap on the right.
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(DollyUtils.dp2px(20), DollyUtils.dp2px(20));
                marginLayoutParams.rightMargin = DollyUtils.dip2px(4f);
                image.setLayoutParams(marginLayoutParams);
                image.setRadius(DollyUtils.dip2px(10f));
                return image;
            }

            @Override
            public void convert(RViewHolder holder, AudioRoomMemberBean object, int position) {
                RadiusImageView imageView = (RadiusImageView) holder.getmCurrentView();
                ImageUtils.load(imageView, object.getUserImg(), R.drawable.header_default, DollyUtils.dp2px(20), DollyUtils.dp2px(20));
                // The bound member is stored on the view's tag so the click reads the member
                // currently bound to a recycled view. Each convert call overwrites the tag.
                imageView.setTag(R.id.room_audience_list_view, object);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-in users get the member's card. Others are sent through the login
                        // flow.
                        if (DollyApplication.isLogin) {
                            AudioRoomMemberBean memberBean = (AudioRoomMemberBean) v.getTag(R.id.room_audience_list_view);
                            showPersonCard(memberBean.getUserNo(), memberBean.getJoinType());
                        } else {
                            notLoginListener.onClick(null);
                        }
                    }
                });
            }
        });
        audienceRecyclerView.setAdapter(audienceAdapter);
    }

    /**
     * 禁麦或解除禁麦
     *
     * @param textRoomMessage 消息bean
     * @param mute            是否禁麦
     */
    private void mute(TextRoomMessage textRoomMessage, boolean mute) {
        if (textRoomMessage.contentText == null) {
            return;
        }
        AudioRoomMemberBean memberBean = JSON.parseObject(textRoomMessage.contentText.toJSONString(), AudioRoomMemberBean.class);
        String joinType = memberBean.getJoinType();
        if ("HOST".equals(joinType)) {
            AudioRoomData.sHost.setMuted(mute);
            audioSpecialView.inflateHost(AudioRoomData.sHost);
        } else {
            AudioRoomMemberBean guestInfo = findMuteGuest(memberBean.getUserNo());
            if (guestInfo != null) {
                if (AudioRoomData.sHost.getUserNo().equals(textRoomMessage.fromUserId)) {
                    guestInfo.setMuteType(!mute ? "HOST_NONE" : "HOST");
                    guestInfo.setMuted(mute);
                    if (AudioRoomData.sCurrentMember.getUserNo().equals(memberBean.getUserNo())) {
                        DollyToast.showToast(String.format("您已被主持人%s静音", mute ? "" : "解除"));
                    }
                } else {
                    guestInfo.setMuteType(mute ? "SELF" : "NONE");
                    guestInfo.setMuted(mute);
                }
                audioSpecialView.inflateGuest(AudioRoomData.sGuests);
            }
            EventBus.getDefault().post(new BaseEvent("key_text_room_notify_manager", null));
        }
        refreshPersonCardDialog();
    }

    /**
     * Refreshes the card only while it is on screen, so mute changes show up on an open card.
     */
    private void refreshPersonCardDialog() {
        if (personalCardDialog != null && personalCardDialog.isShowing()) {
            personalCardDialog.refresh();
        }
    }

    /**
     * Linear search of sGuests by user number. Returns the first match, or null.
     */
    private AudioRoomMemberBean findMuteGuest(String targetUserNo) {
        int count = AudioRoomData.sGuests.size();
        for (int i = 0; i < count; i++) {
            AudioRoomMemberBean memberBean = AudioRoomData.sGuests.get(i);
            if (memberBean.getUserNo().equals(targetUserNo)) {
                return memberBean;
            }
        }
        return null;
    }

    /**
     * With the manager dialog open, its lists are refreshed at once. Otherwise only a host gets
     * the "新" red dot and a higher managerCount, to be cleared when the dialog is next opened.
     */
    private void applyMicrophoneRequest(TextRoomMessage message) {
        if (managerDialog != null && managerDialog.isDialogShowing()) {
            EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_manager", null));
        } else {
            if ("HOST".equals(AudioRoomData.sRoleType)) {
                managerCount++;
                redRoomManager.setRedDot("新", 10, 12);
            }
        }
    }

    /**
     * Removes the first guest with this user number so a guest who enters again is not listed
     * twice. It does not touch the seat view; the caller re-inflates the guests afterwards.
     */
    private boolean checkRemoveOldGuests(String targetUserNo) {
        if (TextUtils.isEmpty(targetUserNo))
            return false;

        int size = AudioRoomData.sGuests.size();
        AudioRoomMemberBean memberBean;
        for (int i = 0; i < size; i++) {
            memberBean = AudioRoomData.sGuests.get(i);
            if (targetUserNo.equals(memberBean.getUserNo())) {
                AudioRoomData.sGuests.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Branches on roleType in the payload but identifies the leaver by fromUserId. A leaving host
     * stays in sHost, marked OFFLINE and unmuted. A guest is removed from the seats. Anyone else
     * is removed from the audience strip and the count goes down, clamped at zero.
     */
    private void leaveRoom(TextRoomMessage textRoomMessage) {
        if (textRoomMessage.contentText == null)
            return;
        String roleType = textRoomMessage.contentText.getString("roleType");
        if ("HOST".equals(roleType)) {
            AudioRoomData.sHost.setMuted(false);
            AudioRoomData.sHost.setStatus("OFFLINE");
            audioSpecialView.inflateHost(AudioRoomData.sHost);
        } else if ("HONOURED_GUEST".equals(roleType)) {
            detachGuests(textRoomMessage.fromUserId);
            leaveNotifyManagerDialog(textRoomMessage.fromUserId);
        } else {
            detachAudiences(textRoomMessage.fromUserId);
            leaveNotifyManagerDialog(textRoomMessage.fromUserId);
            audienceCount--;
            changeAudienceCount();
        }
        EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_manager", null));
    }

    /**
     * Every card is appended to the chat list. A "pk_stage" card also calls refreshCardData right
     * after it is appended.
     */
    private void card(TextRoomMessage textRoomMessage) {
        if (textRoomMessage.contentText == null)
            return;
        // Kept in receiveTopBean as well as in chatModels; refreshCard finds the card again later
        // by its dataSourceId.
        receiveTopBean = JSON.parseObject(textRoomMessage.contentText.toJSONString(), AudioRoomTopBean.class);
        if ("pk_stage".equals(receiveTopBean.getContentType())) {
            appendChatModel(receiveTopBean);
            // 强行刷新
            receiveTopBean.refreshCardData();
        } else {
            appendChatModel(receiveTopBean);
        }
    }

    /**
     * Removes the audience member with this user number and notifies the exact index. The returned
     * bean, or null when the user is not in the list, lets upgradeGuest decide whether to
     * decrement the count.
     */
    private AudioRoomMemberBean detachAudiences(String targetUserNo) {
        if (TextUtils.isEmpty(targetUserNo))
            return null;

        int count = AudioRoomData.sAudiences.size();
        for (int i = 0; i < count; i++) {
            AudioRoomMemberBean memberBean = AudioRoomData.sAudiences.get(i);
            if (targetUserNo.equals(memberBean.getUserNo())) {
                AudioRoomData.sAudiences.remove(i);
                audienceAdapter.notifyItemRemoved(i);
                return memberBean;
            }
        }
        return null;
    }

    /**
     * Clears the member's seat position before re-inflating the remaining guests, so the vacated
     * seat shows as empty.
     */
    private AudioRoomMemberBean detachGuests(String targetUserNo) {
        if (TextUtils.isEmpty(targetUserNo))
            return null;

        int count = AudioRoomData.sGuests.size();
        for (int i = 0; i < count; i++) {
            AudioRoomMemberBean memberBean = AudioRoomData.sGuests.get(i);
            if (targetUserNo.equals(memberBean.getUserNo())) {
                DLog.d(TAG, String.format("移除嘉宾 = %s", targetUserNo));
                AudioRoomData.sGuests.remove(i);
                audioSpecialView.resetSeat(memberBean.getPosition());
                audioSpecialView.inflateGuest(AudioRoomData.sGuests);
                return memberBean;
            }
        }
        return null;
    }

    /**
     * A null model is ignored. The new item's index is the list size minus one; for example, with
     * 5 items already present it is inserted and scrolled to at index 5.
     */
    private void appendChatModel(Object model) {
        if (model == null)
            return;
        // 执行添加，刷新
        chatModels.add(model);
        chatAdapter.notifyItemInserted(chatModels.size() - 1);
        // 使滚动到新插入的item
        chatRecyclerView.smoothScrollToPosition(chatModels.size() - 1);
    }

    /**
     * When the demoted user is the current user, a toast shows only if someone else did it. The
     * role becomes AUDIENCE, received notes and their red dot are cleared, any pending seat
     * application is dropped, voice is left and the stream player is restarted. For everyone, the
     * member leaves the seats, goes to the front of the audience strip, and the count rises by
     * one.
     */
    private void demoteAudience(TextRoomMessage textRoomMessage) {
        if (textRoomMessage.contentText == null)
            return;
        AudioRoomMemberBean memberBean = JSON.parseObject(textRoomMessage.contentText.toJSONString(), AudioRoomMemberBean.class);
        if (memberBean.getUserNo().equals(AudioRoomData.sCurrentUserNo)) {
            if (!AudioRoomData.sCurrentUserNo.equals(textRoomMessage.fromUserId)) {
                DollyToast.showToast("主持人已将您下麦");
            }
            AudioRoomData.sRoleType = "AUDIENCE";
            AudioRoomData.sCurrentMember = memberBean;
            requestPersonInfo(AudioRoomData.sCurrentMember.getUserNo());
            AudioRoomData.sReceiveNotes.clear();
            redRoomNote.read();
            AudioRoomData.sApplySeat = false;
            refreshRoomUI();
            AudioRoomManager.getInstance().leaveAudioRoom();
            AudioRoomData.sAudioRoomStart = System.currentTimeMillis();
            NativeLog.builder().context(TAG).value("听说_demoteAudience").put("audioRoomData", AudioRoomData.stringify()).behavior();
            EventBus.getDefault().post(new BaseEvent("key_play_ijk", null));
        }
        detachGuests(memberBean.getUserNo());
        AudioRoomData.sAudiences.add(0, memberBean);
        audienceAdapter.notifyItemInserted(0);
        audienceCount++;
        changeAudienceCount();
        demoteNotifyManagerDialog(memberBean);
    }

    /**
     * When the current user is promoted, the role becomes HONOURED_GUEST and the stream player
     * pauses. Voice starts only when the payload carries a seat position, which also sets the
     * record path. For everyone, the member is taken out of the audience; the count drops only if
     * they were actually listed there. The member is then appended to sGuests and the seats are
     * re-drawn.
     */
    private void upgradeGuest(TextRoomMessage textRoomMessage) {
        if (textRoomMessage.contentText == null)
            return;
        AudioRoomMemberBean memberBean = JSON.parseObject(textRoomMessage.contentText.toJSONString(), AudioRoomMemberBean.class);
        if (memberBean.getUserNo().equals(AudioRoomData.sCurrentUserNo)) {
            AudioRoomData.sRoleType = "HONOURED_GUEST";
            AudioRoomData.sCurrentMember = memberBean;
            requestPersonInfo(AudioRoomData.sCurrentMember.getUserNo());
            refreshRoomUI();
            EventBus.getDefault().post(new BaseEvent("key_pause_ijk", null));
            // 拿到位置标志
            if (textRoomMessage.contentText != null && textRoomMessage.contentText.containsKey("position")) {
                AudioRoomData.sRoomSeatNo = textRoomMessage.contentText.getIntValue("position");
                AudioRoomData.sRecordPath = AudioRoomData.sCurrentMember.path;
                AudioRoomManager.getInstance().initJanus();
            }
        }
        AudioRoomMemberBean audience = detachAudiences(memberBean.getUserNo());
        if (audience != null) {
            audienceCount--;
            changeAudienceCount();
        }
        AudioRoomData.sGuests.add(memberBean);
        audioSpecialView.inflateGuest(AudioRoomData.sGuests);
        upgradeNotifyManagerDialog(memberBean);
    }

    /**
     * These four helpers post only while the manager dialog is showing. Leave removes the user
     * from both the invite list and the manager list. Enter refreshes. Upgrade adds the user to
     * the manager list and removes them from the invite list. Demote does the reverse of upgrade.
     */
    private void leaveNotifyManagerDialog(String userNo) {
        if (managerDialog != null && managerDialog.isDialogShowing()) {
            EventBus.getDefault().post(new BaseEvent("key_text_room_invite_remove", userNo));
            EventBus.getDefault().post(new BaseEvent("key_text_room_manager_remove", userNo));
        }
    }

    private void enterNotifyManagerDialog(String userNo) {
        if (managerDialog != null && managerDialog.isDialogShowing()) {
            EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_manager", userNo));
        }
    }

    private void upgradeNotifyManagerDialog(AudioRoomMemberBean member) {
        if (managerDialog != null && managerDialog.isDialogShowing()) {
            EventBus.getDefault().post(new BaseEvent("key_text_room_manager_add", member));
            EventBus.getDefault().post(new BaseEvent("key_text_room_invite_remove", member.getUserNo()));
        }
    }

    private void demoteNotifyManagerDialog(AudioRoomMemberBean member) {
        if (managerDialog != null && managerDialog.isDialogShowing()) {
            EventBus.getDefault().post(new BaseEvent("key_text_room_invite_add", member));
            EventBus.getDefault().post(new BaseEvent("key_text_room_manager_remove", member.getUserNo()));
        }
    }

    /**
     * A listener entering the room is added to the front of the audience strip only once, checked
     * by user number, and the count rises. When it is the current user, the role comes from the
     * payload's joinType, the stream player starts, and a host welcome line is appended if welcome
     * text exists and the host is ONLINE.
     */
    private void enterLivingRoom(TextRoomMessage textRoomMessage) {
        if (textRoomMessage.contentText == null)
            return;
        AudioRoomMemberBean memberBean = JSON.parseObject(textRoomMessage.contentText.toJSONString(), AudioRoomMemberBean.class);
        if (!alreadyInAudiences(memberBean.getUserNo())) {
            AudioRoomData.sAudiences.add(0, memberBean);
            audienceAdapter.notifyDataSetChanged();
            audienceCount++;
            changeAudienceCount();
        }
        if (memberBean.getUserNo().equals(AudioRoomData.sCurrentUserNo)) {
            AudioRoomData.sRoleType = memberBean.getJoinType();
            AudioRoomData.sCurrentMember = memberBean;
            refreshRoomUI();
            DLog.d("videoplayer", "进入直播间");
            EventBus.getDefault().post(new BaseEvent("key_play_ijk", null));
            if (!TextUtils.isEmpty(AudioRoomData.sHostWelcome) && "ONLINE".equals(AudioRoomData.sHost.getStatus())) {
                appendChatModel(new AudioRoomWelcomeBean(AudioRoomData.sHost, AudioRoomData.sHostWelcome));
            }
        }
        enterNotifyManagerDialog(memberBean.getUserNo());
    }

    /**
     * An empty user number is never treated as present.
     */
    private boolean alreadyInAudiences(String userNo) {
        if (TextUtils.isEmpty(userNo))
            return false;

        int size = AudioRoomData.sAudiences.size();
        for (int i = 0; i < size; i++) {
            if (userNo.equals(AudioRoomData.sAudiences.get(i).getUserNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 退出上一个房间后进入当前房间
     */
    private void requestQuitLastRoom() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("roomNo", lastRoomNo);
        requestParams.put("interfaceVersion", VERSION_IM);
        HttpHelper.getInstance().post("api/quitRoom", requestParams, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject rootJSONObject = JSONObject.parseObject(originResponse);
                if (rootJSONObject == null || !rootJSONObject.containsKey("status"))
                    return;

                if (rootJSONObject.getIntValue("status") == 0) {
                    if (!DollyApplication.isRelease()) {
                        DollyToast.showToast("退出上一个房间成功");
                    }
                    EventBus.getDefault().post(new BaseEvent("key_pause_ijk", null));
                    requestEnterRoom();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * 房间详情
     */
    private void requestRoomChatDetail(boolean requestEnterRoom) {
        if (TextUtils.isEmpty(AudioRoomData.sRoomNo))
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("roomNo", AudioRoomData.sRoomNo);
        HttpHelper.getInstance().post("api/roomChatDetail", params, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject baseJsonObject = JSONObject.parseObject(originResponse);
                JSONObject jsonObject = baseJsonObject.getJSONObject("data");
                if (jsonObject == null || !jsonObject.containsKey("roomNo")) {
                    onFailure(1000, "数据异常");
                    return;
                }
                AudioRoomData.sRoomName = jsonObject.getString("roomName");
                // 查询点赞数
                requestPraise(false);
                roomType = jsonObject.getString("roomType");
                audienceCount = jsonObject.getIntValue("audienceCount");
                // The server sends janusRoomNo as a string; it is stored as a long.
                AudioRoomData.sJanusRoomNo = Long.parseLong(jsonObject.getString("janusRoomNo"));
                AudioRoomData.sActivityNo = jsonObject.getString("activityNo");
                AudioRoomData.sGroupId = jsonObject.getString("groupId");
                AudioRoomData.sCurrentMember = JSONObject.parseObject(jsonObject.getString("currentMember"), AudioRoomMemberBean.class);

                if (DollyApplication.isLogin) {
                    AudioRoomData.sCurrentUserNo = SPUtils.getInstance().getUserNo();
                } else {
                    AudioRoomData.sCurrentUserNo = jsonObject.getString("virtualUserNo");
                }
                requestPersonInfo(AudioRoomData.sCurrentUserNo);
                AudioRoomData.sHost = JSONObject.parseObject(jsonObject.getString("host"), AudioRoomMemberBean.class);
                AudioRoomData.sGuests = JSONObject.parseArray(jsonObject.getString("guests"), AudioRoomMemberBean.class);
                audienceTmpBeans = JSONObject.parseArray(jsonObject.getString("audience"), AudioRoomMemberBean.class);
                JSONArray liveInfos = jsonObject.getJSONArray("liveInfos");
                processLiveInfos(liveInfos);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty audience list leaves sAudiences as it was. A
                        // non-empty one replaces the contents in place, so the adapter keeps the
                        // same list.
                        if (audienceTmpBeans != null && audienceTmpBeans.size() > 0) {
                            AudioRoomData.sAudiences.clear();
                            AudioRoomData.sAudiences.addAll(audienceTmpBeans);
                        }
                        // Entry is requested from inside the runnable, after sCurrentUserNo has
                        // been set above, because enterRoom sends it as userNo.
                        if (requestEnterRoom) {
                            requestEnterRoom();
                        }
                        if (AudioRoomData.sHost != null) {
                            ImageUtils.load(ivRoomHostImage, AudioRoomData.sHost.getUserImg(), R.drawable.header_default);
                        }
                        ivRoomType.setImageResource(getImageResource(roomType));
                        tvRoomTitle.setText(TextUtils.isEmpty(AudioRoomData.sRoomName) ? "" : AudioRoomData.sRoomName);
                        llTitleLabel.setVisibility(View.VISIBLE);
                        // The role is recomputed only once the user has joined. An OFFLINE member
                        // becomes "NONE", which hides every button except like. For example,
                        // joinType AUDIENCE with status OFFLINE gives role NONE.
                        if (AudioRoomData.sCurrentMember != null && !TextUtils.isEmpty(AudioRoomData.sCurrentMember.getJoinType()) && AudioRoomData.sJoinRoomSuccess) {
                            AudioRoomData.sRoleType = "OFFLINE".equals(AudioRoomData.sCurrentMember.getStatus()) ? "NONE" : AudioRoomData.sCurrentMember.getJoinType();
                            refreshRoomUI();
                        }
                        changeAudienceCount();
                        audienceAdapter.notifyDataSetChanged();
                        audioSpecialView.inflateHost(AudioRoomData.sHost);
                        audioSpecialView.inflateGuest(AudioRoomData.sGuests);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                DollyToast.showToast(msg);
            }
        });
    }

    /**
     * Type matching ignores case, so "FLV" and "flv" both set sFlvUrl, and the same holds for hls.
     * Entries with any other or empty type are skipped, and a later entry of the same type
     * overwrites an earlier one.
     */
    private void processLiveInfos(JSONArray liveInfos) {
        if (liveInfos != null) {
            int size = liveInfos.size();
            String type;
            String url;
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = liveInfos.getJSONObject(i);
                type = jsonObject.getString("type");
                if (!TextUtils.isEmpty(type)) {
                    if ("flv".equals(type.toLowerCase())) {
                        url = jsonObject.getString("url");
                        AudioRoomData.sFlvUrl = url;
                    } else if ("hls".equals(type.toLowerCase())) {
                        url = jsonObject.getString("url");
                        AudioRoomData.sHlsUrl = url;
                    }
                }
            }
        }
    }

    /**
     * Only the current user's own join event triggers enterRoom. Other users joining, or an empty
     * user number, are ignored.
     */
    private void joinJanusRoomSuccess(String argUserNo) {
        if (!TextUtils.isEmpty(argUserNo) && argUserNo.equals(AudioRoomData.sCurrentUserNo)) {
            requestEnterRoom();
        }
    }

    /**
     * The returned labels are appended to sCurrentMember's existing userLabelList, and only when
     * that list is not null. Every caller passes the current user's number, which matches where
     * the labels are stored.
     */
    private void requestPersonInfo(String userNo) {
        if (TextUtils.isEmpty(userNo))
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("userNo", userNo);
        HttpHelper.getInstance().post("api/queryExtendUserInfo", params, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject baseJsonObject = JSON.parseObject(originResponse);
                JSONObject rootJSONObject = baseJsonObject.getJSONObject("data");
                if (rootJSONObject == null || !rootJSONObject.containsKey("userNo"))
                    return;
                String mUserLabelDescList = rootJSONObject.getString("userLabelDescList");
                List<String> arrays = JSON.parseArray(mUserLabelDescList, String.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (arrays != null && arrays.size() > 0) {
                            if (AudioRoomData.sCurrentMember != null && AudioRoomData.sCurrentMember.userLabelList != null) {
                                AudioRoomData.sCurrentMember.userLabelList.addAll(arrays);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * 进入房间
     */
    private void requestEnterRoom() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userNo", AudioRoomData.sCurrentUserNo);
        requestParams.put("roomNo", AudioRoomData.sRoomNo);
        requestParams.put("deviceCode", DollyUtils.getDeviceId());
        requestParams.put("interfaceVersion", VERSION_IM);
        HttpHelper.getInstance().post("api/enterRoom", requestParams, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject baseJsonObject = JSONObject.parseObject(originResponse);
                JSONObject rootJSONObject = baseJsonObject.getJSONObject("data");
                if (rootJSONObject == null || !rootJSONObject.containsKey("ret")) {
                    onFailure(1000, "数据异常");
                    return;
                }
                if (rootJSONObject.getBooleanValue("ret")) {
                    AudioRoomData.sGroupId = rootJSONObject.getString("currentGroupId");
                    AudioRoomData.sJoinRoomSuccess = true;
                    AudioRoomData.sIjkPlayerRetry = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SpeakerManager.switchSpeaker(mContext, true);
                            shadowHyViewLoadUrl();
                        }
                    });
                    if (!"HOST".equals(AudioRoomData.sCurrentMember.getJoinType())
                            && !"HONOURED_GUEST".equals(AudioRoomData.sCurrentMember.getJoinType())) {
                        DLog.d("videoplayer", "听众加入房间");
                        EventBus.getDefault().post(new BaseEvent("key_play_ijk", null));
                    }
                    requestRoomChatDetail(false);
                    if (!DollyApplication.isRelease()) {
                        DollyToast.showToast("EnterRoom成功");
                    }
                } else if ("1000".equals(rootJSONObject.getString("errorCode"))) {
                    if (!DollyApplication.isRelease()) {
                        DollyToast.showToast(rootJSONObject.getString("errMsg"));
                    }
                    lastRoomNo = rootJSONObject.getString("lastRoomNo");
                    requestQuitLastRoom();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (!DollyApplication.isRelease()) {
                    DollyToast.showToast("EnterRoom失败");
                }
            }
        });
    }

    /**
     * Handles a host or guest going live on voice. A host replaces sHost; a guest replaces any
     * older entry with the same number. When it is the current user, the role, seat number and
     * record path are stored, the microphone permission is requested before voice starts, and
     * non-hosts see the host's welcome. When someone else takes a voice seat, the stream player is
     * told to play.
     */
    private void enterAudioRoom(TextRoomMessage textRoomMessage) {
        if (textRoomMessage.contentText == null)
            return;
        AudioRoomMemberBean memberBean = JSONObject.parseObject(textRoomMessage.contentText.toJSONString(), AudioRoomMemberBean.class);
        if ("HOST".equals(memberBean.getJoinType())) {
            AudioRoomData.sHost = memberBean;
            audioSpecialView.inflateHost(AudioRoomData.sHost);
        } else if ("HONOURED_GUEST".equals(memberBean.getJoinType())) {
            checkRemoveOldGuests(memberBean.getUserNo());
            AudioRoomData.sGuests.add(memberBean);
            audioSpecialView.inflateGuest(AudioRoomData.sGuests);
        }
        if (memberBean.getUserNo().equals(AudioRoomData.sCurrentUserNo)) {
            AudioRoomData.sRoleType = memberBean.getJoinType();
            AudioRoomData.sCurrentMember = memberBean;
            refreshRoomUI();
            AudioRoomData.sRoomSeatNo = AudioRoomData.sCurrentMember.getPosition();
            AudioRoomData.sRecordPath = memberBean.path;
            hostCheckMicrophone();
            if (!TextUtils.isEmpty(AudioRoomData.sHostWelcome) && !"HOST".equals(memberBean.getJoinType()) && "ONLINE".equals(AudioRoomData.sHost.getStatus())) {
                appendChatModel(new AudioRoomWelcomeBean(AudioRoomData.sHost, AudioRoomData.sHostWelcome));
            }
            upgradeNotifyManagerDialog(memberBean);
        } else {
            if ("HOST".equals(memberBean.getJoinType()) || "HONOURED_GUEST".equals(memberBean.getJoinType())) {
                EventBus.getDefault().post(new BaseEvent("key_play_ijk", null));
            }
        }
    }

    /**
     * initJanus runs only after RECORD_AUDIO is granted. A denial is handled by
     * DefaultDenyCallback.
     */
    private void hostCheckMicrophone() {
        PermissionUtil.builder().permission(Manifest.permission.RECORD_AUDIO)
                .context(mContext).build().request(new DefaultDenyCallback((Activity) mContext) {
            @Override
            public void allow() {
                AudioRoomManager.getInstance().initJanus();
            }
        });
    }

    /**
     * Maps the room type to its badge. Any other type returns 0, which leaves the ImageView with
     * no image.
     */
    private int getImageResource(String type) {
        switch (type) {
            case "KEY":
                return R.drawable.icon_room_type_secret;
            case "OPEN":
                return R.drawable.icon_room_type_open;
            case "INVITE":
                return R.drawable.icon_room_type_social;
            default:
                return 0;
        }
    }

    /**
     * Config counts only when data contains systemRoomRule. Then the rule, the welcome text, the
     * share list and the quick comments are stored together. The share button is shown for a
     * non-empty share list, and the rule bean is inserted at index 0 so it stays above all chat
     * items.
     */
    private void requestAudioRoomConfig() {
        if (TextUtils.isEmpty(AudioRoomData.sRoomNo))
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("roomNo", AudioRoomData.sRoomNo);
        HttpHelper.getInstance().post("api/queryVoiceConfig", params, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject baseJsonObject = JSON.parseObject(originResponse);
                JSONObject dateObject = baseJsonObject.getJSONObject("data");
                if (dateObject != null && dateObject.containsKey("systemRoomRule")) {
                    AudioRoomData.sSystemRoomRule = dateObject.getString("systemRoomRule");
                    AudioRoomData.sHostWelcome = dateObject.getString("hostWelcomeSpeech");
                    AudioRoomData.sShareInfos = JSON.parseArray(dateObject.getString("shareInfoList"), ShareInfoBean.class);
                    AudioRoomData.sQuickComments = JSON.parseArray(dateObject.getString("quickCommentList"), String.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (AudioRoomData.sShareInfos != null && AudioRoomData.sShareInfos.size() > 0) {
                                ivRoomShare.setVisibility(View.VISIBLE);
                            }
                            chatModels.add(0, new AudioRoomSystemRuleBean(AudioRoomData.sSystemRoomRule));
                            chatAdapter.notifyItemInserted(0);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * Clamps a negative count to zero before display. For example, a leave message arriving at 0
     * gives -1, which is shown as "吃瓜 0".
     */
    private void changeAudienceCount() {
        if (audienceCount < 0) {
            audienceCount = 0;
        }
        tvAudienceCount.setText(String.format("吃瓜 %s", String.valueOf(audienceCount)));
    }

    /**
     * Every note is stored and the dialog is told to refresh if it was ever created. Only HOST and
     * HONOURED_GUEST get the red dot, since only those roles have the receive-note button.
     */
    private void receivePrivacyNote(TextRoomMessage textRoomMessage) {
        receiveNotesCount++;
        AudioRoomData.sReceiveNotes.add(textRoomMessage);
        if (receiveNoteDialog != null) {
            receiveNoteDialog.notifyNoteData();
        }
        if ("HOST".equals(AudioRoomData.sRoleType) || "HONOURED_GUEST".equals(AudioRoomData.sRoleType)) {
            redRoomNote.setRedDot("新", 10, 12);
        }
    }

    /**
     * The invite dialog is created once. It is shown only to logged-in users, but its content is
     * filled in either way, so a dialog already on screen always gets the latest invite.
     */
    private void showInviteMicroPhoneDialog(TextRoomMessage textRoomMessage) {
        if (inviteDialog == null) {
            inviteDialog = new AudioRoomInviteDialog(mContext);
        }
        if (!inviteDialog.isShowing()) {
            if (DollyApplication.isLogin) {
                inviteDialog.show();
            }
        }
        inviteDialog.inflateInfo(textRoomMessage);
    }

    /**
     * tabPositon selects the opening tab: 2 from an empty seat, 1 from the manager button. If the
     * dialog is already showing, nothing changes. Otherwise the counter and red dot are cleared
     * and the lists are asked to refresh.
     */
    private void showHostManagerDialog(int tabPositon) {
        if (managerDialog == null) {
            managerDialog = new AudioRoomManagerDialogFragment();
        }
        if (managerDialog.isDialogShowing())
            return;
        managerDialog.show(getSupportFragmentManager(), "manager", tabPositon);
        managerCount = 0;
        redRoomManager.read();
        EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_manager", null));
    }

    /**
     * Asks the server to take the current user off their seat, with the host as the operating
     * user. On ret true it only resets the apply icon and flag. sRoleType is not changed here;
     * demoteAudience is where the role drops.
     */
    private void requestDownMicrophone() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("wheatUserNo", AudioRoomData.sCurrentUserNo);
        requestParams.put("operateUserNo", AudioRoomData.sHost.getUserNo());
        requestParams.put("roomNo", AudioRoomData.sRoomNo);
        requestParams.put("activityNo", AudioRoomData.sActivityNo);
        requestParams.put("wheatEvent", "down");
        requestParams.put("wheatType", "driving_down");
        requestParams.put("interfaceVersion", VERSION_IM);
        HttpHelper.getInstance().post("api/wheatOperate", requestParams, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject baseJsonObject = JSONObject.parseObject(originResponse);
                JSONObject rootJsonObject = baseJsonObject.getJSONObject("data");
                if (rootJsonObject == null || !rootJsonObject.containsKey("ret"))
                    return;
                // A false ret shows the server's errMsg as a toast.
                if (rootJsonObject.getBooleanValue("ret")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivRoomApply.setImageResource(R.drawable.icon_audio_room_up);
                            AudioRoomData.sApplySeat = false;
                        }
                    });
                } else {
                    DollyToast.showToast(rootJsonObject.getString("errMsg"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * Grants RECORD_AUDIO before the apply request, the same way audienceCheckMicrophone does for
     * a tap on an empty seat.
     */
    private void guestCheckMicrophone() {
        PermissionUtil.builder().permission(Manifest.permission.RECORD_AUDIO)
                .context(mContext).build().request(new DefaultDenyCallback((Activity) mContext) {
            @Override
            public void allow() {
                requestApplyMicrophone();
            }
        });
    }

    /**
     * A new dialog is built on every call and stored, so dismissRevertApplyDialog acts on the
     * latest one. Width is 80% of the screen; for example, 1080px gives 864px.
     */
    private void showRevertApplyDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_revert_apply_layout, null);
        view.findViewById(R.id.tv_revert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissRevertApplyDialog();
            }
        });
        view.findViewById(R.id.tv_revert_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The revoke request is sent before the dialog closes; its result arrives later on
                // the callback.
                requestRevokeMicrophone();
                dismissRevertApplyDialog();
            }
        });
        revertApplyDialog = DialogProxy.builder().layout(view)
                .width((int) (0.80f * DollyUtils.getScreenWidth(mContext)))
                .context(mContext).build().show();
    }

    private void dismissRevertApplyDialog() {
        if (revertApplyDialog != null && revertApplyDialog.isShowing()) {
            revertApplyDialog.dismiss();
        }
    }

    /**
     * isPraise is sent as "true" or "false". false only reads the current count, and true adds a
     * like. On status 0 the data field is the new total, which is then shown.
     */
    private void requestPraise(boolean pariseAction) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("isPraise", String.valueOf(pariseAction));
        HttpHelper.getInstance().post("api/servingPraise", params, new ICallback() {
            @Override
            public void onSuccess(String originJson) {
                JSONObject jsonObject = JSON.parseObject(originJson);
                if (jsonObject != null && jsonObject.containsKey("status") && jsonObject.getIntValue("status") == 0) {
                    int count = jsonObject.getIntValue("data");
                    refreshPraiseCount(count);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * A count of 0 or less hides the label, so a room without likes shows just the icon.
     */
    private void refreshPraiseCount(int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    tvZanCount.setText(String.valueOf(count));
                    tvZanCount.setVisibility(View.VISIBLE);
                } else {
                    tvZanCount.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * On ret true, the icon returns to "up", the pending flag clears, and the host is told through
     * command "15". A false ret toasts errMsg. A transport failure is silent.
     */
    private void requestRevokeMicrophone() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("roomNo", AudioRoomData.sRoomNo);
        requestParams.put("activityNo", AudioRoomData.sActivityNo);
        if (AudioRoomData.sHost != null) {
            requestParams.put("operateUserNo", AudioRoomData.sHost.getUserNo());
        }
        HttpHelper.getInstance().post("api/revoke", requestParams, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject baseJsonObject = JSONObject.parseObject(originResponse);
                JSONObject rootJsonObject = baseJsonObject.getJSONObject("data");
                if (rootJsonObject == null || !rootJsonObject.containsKey("ret"))
                    return;
                if (rootJsonObject.getBooleanValue("ret")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivRoomApply.setImageResource(R.drawable.icon_audio_room_up);
                            AudioRoomData.sApplySeat = false;
                            sendRevokeCommand();
                        }
                    });
                } else {
                    DollyToast.showToast(rootJsonObject.getString("errMsg"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * Sends the current member's number, join type, status and mute type, nested under "data", to
     * the host as command "15".
     */
    private void sendRevokeCommand() {
        JSONObject extendObject = new JSONObject();
        JSONObject objectObject = new JSONObject();
        objectObject.put("userNo", AudioRoomData.sCurrentMember.getUserNo());
        objectObject.put("joinType", AudioRoomData.sCurrentMember.getJoinType());
        objectObject.put("status", AudioRoomData.sCurrentMember.getStatus());
        objectObject.put("muteType", AudioRoomData.sCurrentMember.getMuteType());
        extendObject.put("data", objectObject);
        TextRoomManager.getInstance().sendCommand("15", AudioRoomData.sHost.getUserNo(), extendObject);
    }

    /**
     * On ret true, the icon switches to "back", the pending flag is set, and the host gets command
     * "14". If the server refuses with the exact already-applied message, the same pending state
     * is shown but no command is sent again. Any other refusal is silent.
     */
    private void requestApplyMicrophone() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("roomNo", AudioRoomData.sRoomNo);
        requestParams.put("activityNo", AudioRoomData.sActivityNo);
        if (AudioRoomData.sHost != null) {
            requestParams.put("operateUserNo", AudioRoomData.sHost.getUserNo());
        }
        HttpHelper.getInstance().post("api/application", requestParams, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject baseJsonObject = JSONObject.parseObject(originResponse);
                JSONObject rootJsonObject = baseJsonObject.getJSONObject("data");
                if (rootJsonObject == null || !rootJsonObject.containsKey("ret"))
                    return;
                if (rootJsonObject.getBooleanValue("ret")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DollyToast.showToast("已申请上麦，等待主持人接受");
                            ivRoomApply.setImageResource(R.drawable.icon_audio_room_back);
                            AudioRoomData.sApplySeat = true;
                            sendHostApplyRequest();
                        }
                    });
                } else if ("你已申请上麦，请不要重复申请～".equals(rootJsonObject.getString("errMsg"))) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DollyToast.showToast("已申请上麦，等待主持人接受");
                            ivRoomApply.setImageResource(R.drawable.icon_audio_room_back);
                            AudioRoomData.sApplySeat = true;
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * The current member is serialized and parsed back into a JSONObject so it can go out as the
     * command body. Nothing is sent while there is no host.
     */
    private void sendHostApplyRequest() {
        if (AudioRoomData.sHost != null) {
            TextRoomManager.getInstance().sendCommand("14", AudioRoomData.sHost.getUserNo(), JSON.parseObject(JSONObject.toJSONString(AudioRoomData.sCurrentMember)));
        }
    }

    /**
     * Sets each button's visibility, image and listener for the current role. A user who is not
     * logged in gets the same layout whatever the role, with every action except speaker and like
     * leading to login. An unrecognised role leaves the buttons as they were but still updates the
     * speaker icon.
     */
    public void refreshRoomUI() {
        if (TextUtils.isEmpty(AudioRoomData.sRoleType))
            return;
        String roleType = AudioRoomData.sRoleType;
        if (!DollyApplication.isLogin) {
            ivRoomEdit.setVisibility(View.GONE);
            tvActivityNotice.setText("活动预告");
            tvActivityNotice.setBackgroundResource(R.drawable.selector_white_white_100dp);
            tvActivityNotice.setVisibility(View.VISIBLE);
            tvActivityNotice.setOnClickListener(notLoginListener);

            ivRoomInteractive.setVisibility(View.VISIBLE);
            ivRoomInteractive.setOnClickListener(notLoginListener);

            ivRoomNote.setVisibility(View.VISIBLE);
            ivRoomNote.setImageResource(R.drawable.icon_audio_room_paper_plane);
            ivRoomNote.setOnClickListener(notLoginListener);

            ivRoomSpeaker.setVisibility(View.VISIBLE);
            ivRoomSpeaker.setOnClickListener(speakerListener);

            ivRoomManager.setVisibility(View.GONE);

            ivRoomApply.setVisibility(View.VISIBLE);
            ivRoomApply.setImageResource(R.drawable.icon_audio_room_up);
            ivRoomApply.setOnClickListener(notLoginListener);

            ivRoomGift.setVisibility(View.GONE);

            ivRoomZan.setVisibility(View.VISIBLE);
            ivRoomZan.setOnClickListener(zanListener);
            switchSpeakerStatus();
            return;
        }
        // Turns the role string into a case index. Any role outside the four known values stays at
        // -1 and falls to the default case.
        int _id = -1;
        switch (roleType) {
            case "HOST":
                _id = 0;
                break;
            case "HONOURED_GUEST":
                _id = 1;
                break;
            case "AUDIENCE":
                _id = 2;
                break;
            case "NONE":
                _id = 3;
                break;
            default:
                break;
        }
        switch (_id) {
            case 0:
                // 房主
                ivRoomEdit.setVisibility(View.VISIBLE);
                ivRoomEdit.setOnClickListener(editRoomTitleListener);
                tvActivityNotice.setText("创建活动");
                tvActivityNotice.setBackgroundResource(R.drawable.selector_orange_orange_100);
                tvActivityNotice.setVisibility(View.VISIBLE);
                tvActivityNotice.setOnClickListener(createActivityListener);

                ivRoomInteractive.setVisibility(View.VISIBLE);
                ivRoomInteractive.setOnClickListener(hostInteractiveListener);

                ivRoomNote.setVisibility(View.VISIBLE);
                ivRoomSpeaker.setVisibility(View.VISIBLE);
                ivRoomSpeaker.setOnClickListener(speakerListener);
                // The host sees the letter icon and opens received notes; listeners see the paper
                // plane and send notes instead.
                int paperImage = R.drawable.icon_audio_room_letter;
                ivRoomNote.setImageResource(paperImage);
                ivRoomNote.setOnClickListener(receiveNoteListener);

                ivRoomManager.setVisibility(View.VISIBLE);
                ivRoomManager.setOnClickListener(managerMicrophoneListener);

                ivRoomApply.setVisibility(View.GONE);

                ivRoomGift.setVisibility(View.GONE);
                ivRoomZan.setVisibility(View.VISIBLE);
                ivRoomZan.setOnClickListener(zanListener);
                break;
            case 1:
                //嘉宾
                ivRoomEdit.setVisibility(View.GONE);
                tvActivityNotice.setText("活动预告");
                tvActivityNotice.setBackgroundResource(R.drawable.selector_white_white_100dp);
                tvActivityNotice.setVisibility(View.VISIBLE);
                tvActivityNotice.setOnClickListener(activityNoticeListener);

                ivRoomInteractive.setVisibility(View.VISIBLE);
                ivRoomInteractive.setOnClickListener(guestAndAudienceInteractiveListener);

                ivRoomNote.setVisibility(View.VISIBLE);
                ivRoomSpeaker.setVisibility(View.VISIBLE);
                ivRoomSpeaker.setOnClickListener(speakerListener);

                ivRoomNote.setImageResource(R.drawable.icon_audio_room_letter);
                ivRoomNote.setOnClickListener(receiveNoteListener);

                ivRoomManager.setVisibility(View.GONE);

                ivRoomApply.setVisibility(View.VISIBLE);
                ivRoomApply.setImageResource(R.drawable.icon_audio_room_down);
                ivRoomApply.setOnClickListener(downMicrophoneListener); // 下麦

                ivRoomGift.setVisibility(View.GONE);

                ivRoomZan.setVisibility(View.VISIBLE);
                ivRoomZan.setOnClickListener(zanListener);
                break;
            case 2:
                //听众
                ivRoomEdit.setVisibility(View.GONE);
                tvActivityNotice.setText("活动预告");
                tvActivityNotice.setBackgroundResource(R.drawable.selector_white_white_100dp);
                tvActivityNotice.setVisibility(View.VISIBLE);
                tvActivityNotice.setOnClickListener(activityNoticeListener);

                ivRoomInteractive.setVisibility(View.VISIBLE);
                ivRoomInteractive.setOnClickListener(guestAndAudienceInteractiveListener);

                ivRoomSpeaker.setVisibility(View.VISIBLE);
                ivRoomSpeaker.setOnClickListener(speakerListener);

                ivRoomNote.setVisibility(View.VISIBLE);
                ivRoomNote.setImageResource(R.drawable.icon_audio_room_paper_plane);
                ivRoomNote.setOnClickListener(sendNoteListener);

                ivRoomManager.setVisibility(View.GONE);
                ivRoomApply.setVisibility(View.VISIBLE);
                // The icon follows sApplySeat, so a pending application still shows "back" after a
                // refresh.
                ivRoomApply.setImageResource(AudioRoomData.sApplySeat ? R.drawable.icon_audio_room_back : R.drawable.icon_audio_room_up);
                ivRoomApply.setOnClickListener(applyMicrophoneListener);

                ivRoomGift.setVisibility(View.GONE);

                ivRoomZan.setVisibility(View.VISIBLE);
                ivRoomZan.setOnClickListener(zanListener);
                break;
            case 3:
                // 离线状态
                ivRoomEdit.setVisibility(View.GONE);
                tvActivityNotice.setVisibility(View.GONE);

                ivRoomInteractive.setVisibility(View.GONE);

                ivRoomNote.setVisibility(View.GONE);
                ivRoomSpeaker.setVisibility(View.GONE);
                ivRoomManager.setVisibility(View.GONE);
                ivRoomApply.setVisibility(View.GONE);
                ivRoomGift.setVisibility(View.GONE);
                ivRoomZan.setVisibility(View.VISIBLE);
                ivRoomZan.setOnClickListener(zanListener);
                break;
            default:
                break;
        }
        switchSpeakerStatus();
    }

    /**
     * Reads the stored speaker flag and sets the icon only while the speaker button is visible.
     */
    private void switchSpeakerStatus() {
        if (ivRoomSpeaker.getVisibility() == View.VISIBLE) {
            ivRoomSpeaker.setImageResource(SPUtils.getInstance().getBoolean("key_speaker_status") ? R.drawable.icon_audio_room_speaker_open : R.drawable.icon_audio_room_speaker);
        }
    }

    /**
     * Sends a like; the count shown comes back from the server response.
     */
    private View.OnClickListener zanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_givealike_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_givealike_CLICK").eventTypeName("房间详情页_点赞_点击").click().save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_givealike_CLICK").eventTypeName("房间详情页_点赞_点击").save();
            requestPraise(true);
        }
    };


    /**
     * A null memberBean means an empty seat was tapped. Nothing happens before the room is joined.
     * A host tapping an empty seat opens the manager dialog on tab 2, and a guest is told they are
     * already seated. A logged-in listener applies for the seat after the microphone permission,
     * and a listener who is not logged in goes to login. Any occupied seat opens that member's
     * card. Roles such as NONE get no response.
     */
    @Override
    public void onSeatClick(AudioRoomMemberBean memberBean) {
        if (!AudioRoomData.sJoinRoomSuccess) {
            if (!DollyApplication.isRelease()) {
                DollyToast.showToast("您还未进入房间");
            }
            return;
        }
        if ("HOST".equals(AudioRoomData.sRoleType)) {
            if (memberBean == null) {
                // 点击空位弹窗
                showHostManagerDialog(2);
            } else if (memberBean.getUserNo().equals(AudioRoomData.sCurrentUserNo)) {
                // 显示名片
                showPersonCard(memberBean.getUserNo(), memberBean.getJoinType());
            } else {
                // 显示名片
                showPersonCard(memberBean.getUserNo(), memberBean.getJoinType());
            }
        } else if ("HONOURED_GUEST".equals(AudioRoomData.sRoleType)) {
            if (memberBean == null) {
                // 点击空位提示已在房间
                DollyToast.showToast("您已经在房间里");
            } else if (memberBean.getUserNo().equals(AudioRoomData.sCurrentUserNo)) {
                // 显示名片
                showPersonCard(memberBean.getUserNo(), memberBean.getJoinType());
            } else {
                // 显示名片
                showPersonCard(memberBean.getUserNo(), memberBean.getJoinType());
            }
        } else if ("AUDIENCE".equals(AudioRoomData.sRoleType)) {
            if (DollyApplication.isLogin) {
                if (memberBean == null) {
                    // 点击空位申请上麦
                    audienceCheckMicrophone();
                } else {
                    // 显示名片
                    showPersonCard(memberBean.getUserNo(), memberBean.getJoinType());
                }
            } else {
                // 未登录状态
                notLoginListener.onClick(null);
            }
        }
    }

    /**
     * Same grant-then-apply path as guestCheckMicrophone, used when a listener taps an empty seat.
     */
    private void audienceCheckMicrophone() {
        PermissionUtil.builder().permission(Manifest.permission.RECORD_AUDIO)
                .context(mContext).build().request(new DefaultDenyCallback((Activity) mContext) {
            @Override
            public void allow() {
                requestApplyMicrophone();
            }
        });
    }

    /**
     * Everyone except the host gets a red dot on the activity notice. activityNoticeListener
     * clears it when the notice is opened.
     */
    private void activitySwitch() {
        if (AudioRoomData.sCurrentMember != null && !"HOST".equals(AudioRoomData.sCurrentMember.getJoinType())) {
            redRoomNotice.setRedDot("", 8, 8, 0, DollyUtils.dip2px(4f));
        }
    }

    /**
     * The seat position comes from the event payload. Both talking calls do nothing until the seat
     * view has been bound.
     */
    private void stopTalking(int position) {
        if (audioSpecialView != null) {
            audioSpecialView.stopTalking(position);
        }
    }

    private void talking(int position) {
        if (audioSpecialView != null) {
            audioSpecialView.talking(position);
        }
    }

    /**
     * Every invite record from the refusing user has enableTime reset to 0L, and the invite list
     * is told to refresh.
     */
    private void refuseInvite(TextRoomMessage textRoomMessage) {
        int count = AudioRoomData.sInviteRecords.size();
        for (int i = 0; i < count; i++) {
            ApplyMemberBean applyMemberBean = AudioRoomData.sInviteRecords.get(i);
            if (applyMemberBean.userNo.equals(textRoomMessage.fromUserId)) {
                applyMemberBean.enableTime = 0L;
            }
        }
        EventBus.getDefault().post(new BaseEvent("key_text_room_notify_invite", null));
    }

    /**
     * Finds the first top card in the chat list with this dataSourceId and refreshes only that
     * one. An empty id, or no match, does nothing.
     */
    private void refreshCard(String dataSourceId) {
        if (TextUtils.isEmpty(dataSourceId))
            return;
        int count = chatModels.size();
        for (int i = 0; i < count; i++) {
            Object model = chatModels.get(i);
            if (model instanceof AudioRoomTopBean) {
                AudioRoomTopBean topBean = (AudioRoomTopBean) model;
                if (dataSourceId.equals(topBean.getDataSourceId())) {
                    topBean.refreshCardData();
                    return;
                }
            }
        }
    }

    /**
     * Chooses share info by the current member's join type. Unlike the top share button, there is
     * no "AUDIENCE" fallback, so sCurrentMember has to be set.
     */
    private void showShareDialog() {
        NewShareDialog newShareDialog = new NewShareDialog(mContext);
        newShareDialog.setSource("VOICE_CHAT");
        String joinType = AudioRoomData.sCurrentMember.getJoinType();
        List<ShareInfoBean> shareInfoBeans = AudioRoomData.sShareInfos;
        int len = shareInfoBeans.size();
        for (int i = 0; i < len; i++) {
            ShareInfoBean shareInfoBean = shareInfoBeans.get(i);
            if (shareInfoBean.targetObject.equals(joinType)) {
                newShareDialog.setShareInfoBean(shareInfoBean);
            }
        }
    }

    /**
     * data is the receiving user's number. The host is checked first, then guests in order, and
     * the first match is animated. A user who is not seated gets no animation.
     */
    private void noteAnim(String data) {
        String userNo = data;
        if (AudioRoomData.sHost.getUserNo().equals(userNo)) {
            executeAnim(AudioRoomData.sHost);
        } else {
            int count = AudioRoomData.sGuests.size();
            for (int i = 0; i < count; i++) {
                AudioRoomMemberBean memberBean = AudioRoomData.sGuests.get(i);
                if (memberBean.getUserNo().equals(userNo)) {
                    executeAnim(memberBean);
                    break;
                }
            }
        }
    }

    /**
     * Flies a 32dp note icon from the note button to the centre of the seat. Subtracting
     * dp2px(16), half the icon size, centres it. For example, a seat at window (300, 500)
     * measuring 64x80px at density 3 gives toX = 300 + 32 - 48 = 284 and toY = 500 + 40 - 48 =
     * 492.
     */
    private void executeAnim(AudioRoomMemberBean memberBean) {
        int seatPosition = memberBean.getPosition();
        View seatView = audioSpecialView.getSeatView(seatPosition);
        int[] to = new int[2];
        seatView.getLocationInWindow(to);
        // toX
        int toX = to[0] + seatView.getMeasuredWidth() / 2 - DollyUtils.dp2px(16);
        // toY
        int toY = to[1] + seatView.getMeasuredHeight() / 2 - DollyUtils.dp2px(16);

        // fromX, fromY
        int[] from = new int[2];
        ivRoomNote.getLocationInWindow(from);
        int fromX = from[0];
        int fromY = from[1];

        final ImageView ivAnimNote = new ImageView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DollyUtils.dp2px(32), DollyUtils.dp2px(32));
        ivAnimNote.setLayoutParams(layoutParams);
        ivAnimNote.setImageResource(R.drawable.icon_send_note_anim);
        // The icon is added to the decor view at its origin, so translating it by window
        // coordinates moves it to those coordinates.
        FrameLayout viewParent = ((FrameLayout) getWindow().getDecorView());
        viewParent.addView(ivAnimNote);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(ivAnimNote, "translationX", fromX, toX);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(ivAnimNote, "translationY", fromY, toY);

        // 时间
        objectAnimatorX.setDuration(1000);
        objectAnimatorY.setDuration(1000);

        // 播放
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivAnimNote.setVisibility(View.GONE);
                viewParent.removeView(ivAnimNote);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Refreshes the edit-activity dialog only while it is showing.
     */
    private void refreshEditActivityDialog() {
        if (editActivityDialog != null && editActivityDialog.isShowing()) {
            editActivityDialog.refresh();
        }
    }

    /**
     * Attached only in the host layout. It logs the click and opens the reusable room-name dialog.
     */
    private final View.OnClickListener editRoomTitleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Editroomname_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_Editroomname_CLICK").eventTypeName("房间详情页_编辑房间名_点击").click().save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Editroomname_CLICK").eventTypeName("房间详情页_编辑房间名_点击").save();
            showEditRoomTitleDialog();
        }
    };

    /**
     * A single card dialog is reused for every member; each call loads the given user and join
     * type.
     */
    private void showPersonCard(String userNo, String joinType) {
        if (personalCardDialog == null) {
            personalCardDialog = new AudioRoomPersonalCardDialog(mContext);
        }
        personalCardDialog.showPersonalCard(userNo, joinType);
    }

    /**
     * Host only. The dialog is created once and refreshShow runs only when it is not already
     * showing, so a second tap does not reload it.
     */
    private final View.OnClickListener createActivityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Createactivitiest_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_Createactivitiest_CLICK").eventTypeName("房间详情页_创建活动_点击").click().save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Createactivitiest_CLICK").eventTypeName("房间详情页_创建活动_点击").save();
            if (editActivityDialog == null) {
                editActivityDialog = new AudioRoomEditActivityDialog(mContext);
            }
            if (!editActivityDialog.isShowing()) {
                editActivityDialog.refreshShow();
            }
        }
    };

    /**
     * Used by guests and listeners. It clears the red dot set by activitySwitch after opening the
     * notice.
     */
    private final View.OnClickListener activityNoticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Upcomingevents_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_Upcomingevents_CLICK").eventTypeName("房间详情页_活动预告_点击").click().save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Upcomingevents_CLICK").eventTypeName("房间详情页_活动预告_点击").save();
            if (activityNoticeDialog == null) {
                activityNoticeDialog = new AudioRoomActivityNoticeDialog(mContext);
            }
            if (!activityNoticeDialog.isShowing()) {
                activityNoticeDialog.refreshShow();
            }
            redRoomNotice.read();
        }
    };

    /**
     * The host's interactive dialog is kept in a field so dismissInteractive can close it when the
     * matching event arrives.
     */
    private final View.OnClickListener hostInteractiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Openedbox_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_Openedbox_CLICK").eventTypeName("房间详情页_互动_点击").click().save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Openedbox_CLICK").eventTypeName("房间详情页_互动_点击").save();
            if (interactiveDialog == null) {
                interactiveDialog = new AudioRoomInteractiveDialog(mContext);
            }
            interactiveDialog.refreshShow();
        }
    };

    /**
     * Guests and listeners get a fresh history dialog on each tap; nothing keeps a reference to
     * it.
     */
    private final View.OnClickListener guestAndAudienceInteractiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Openedbox_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_Openedbox_CLICK").eventTypeName("房间详情页_互动_点击").click().save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Openedbox_CLICK").eventTypeName("房间详情页_互动_点击").save();
            new AudioRoomInteractiveHistoryDialog(mContext).show();
        }
    };

    /**
     * The dialog is kept so receivePrivacyNote can refresh it. Opening it clears the counter and
     * the red dot.
     */
    private final View.OnClickListener receiveNoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (receiveNoteDialog == null) {
                receiveNoteDialog = new AudioRoomReceiveNoteDialog(mContext);
            }
            receiveNoteDialog.show();
            receiveNotesCount = 0;
            redRoomNote.read();
        }
    };

    /**
     * Listeners get a new send-note dialog on every tap.
     */
    private final View.OnClickListener sendNoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AudioRoomSendNoteDialog(mContext).show();
        }
    };

    private final View.OnClickListener managerMicrophoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showHostManagerDialog(1);
        }
    };

    /**
     * Shown to guests. Only a confirm leads to requestDownMicrophone; cancel just logs.
     */
    private final View.OnClickListener downMicrophoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Onwheat_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_Onwheat_CLICK").eventTypeName("房间详情页_下麦_点击").click().save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Onwheat_CLICK").eventTypeName("房间详情页_下麦_点击").save();
            DialogUtil.show(mContext, "", "确定下麦吗？", new OnDialogClickListener() {
                @Override
                public void onDialogClick(IDialog dialog, int action) {
                    if (action == SimpleDialog.BUTTON_CONFIRM) {
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Confirmthewheat_CLICK").send();
                        EsLog.builder().target("hearAndSayDetail_Confirmthewheat_CLICK").eventTypeName("房间详情页_确认下麦_点击").click().save();
                        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Confirmthewheat_CLICK").eventTypeName("房间详情页_确认下麦_点击").save();
                        requestDownMicrophone();
                    } else if (action == SimpleDialog.BUTTON_CANCEL) {
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Cancelmai_CLICK").send();
                        EsLog.builder().target("hearAndSayDetail_Cancelmai_CLICK").eventTypeName("房间详情页_取消下麦_点击").click().save();
                        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Cancelmai_CLICK").eventTypeName("房间详情页_取消下麦_点击").save();
                    }
                    dialog.dismiss();
                }
            });
        }
    };

    /**
     * The listener ignores v, which is why callers pass null. After login succeeds, config and
     * details are loaded again and entry is requested under the logged-in user.
     */
    private final View.OnClickListener notLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OneKeyLoginUtil.getInstance().loginPage(mContext, "AudioRoom", new OnLoginPluginListener() {
                @Override
                public void onLoginSuccess(String phone) {
                    requestAudioRoomConfig();
                    requestRoomChatDetail(true);
                }
            });
        }
    };

    /**
     * Nothing happens before the room is joined. With an application pending, the revoke dialog
     * opens; otherwise the microphone permission is checked and then the application is sent.
     */
    private final View.OnClickListener applyMicrophoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AudioRoomData.sJoinRoomSuccess) {
                if (!DollyApplication.isRelease()) {
                    DollyToast.showToast("您还未进入房间");
                }
                return;
            }
            if (AudioRoomData.sApplySeat) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Canceltheapplication_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_Canceltheapplication_CLICK").eventTypeName("房间详情页_撤销上麦申请_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Canceltheapplication_CLICK").eventTypeName("房间详情页_撤销上麦申请_点击").save();
                showRevertApplyDialog();
            } else {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_Applicationwheat_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_Applicationwheat_CLICK").eventTypeName("房间详情页_申请上麦_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_Applicationwheat_CLICK").eventTypeName("房间详情页_申请上麦_点击").save();
                guestCheckMicrophone();
            }
        }
    };

    /**
     * Flips the speaker against the stored flag, then re-reads that flag for the icon, so the icon
     * shows whatever state SpeakerManager stored.
     */
    private final View.OnClickListener speakerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SPUtils.getInstance().getBoolean("key_speaker_status")) {
                SpeakerManager.switchSpeaker(mContext, false);
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_receiver_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_receiver_CLICK").eventTypeName("房间详情页_静音_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_receiver_CLICK").eventTypeName("房间详情页_静音_点击").save();
            } else {
                SpeakerManager.switchSpeaker(mContext, true);
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_publicaddress_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_publicaddress_CLICK").eventTypeName("房间详情页_扩音_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_publicaddress_CLICK").eventTypeName("房间详情页_扩音_点击").save();
            }
            switchSpeakerStatus();
        }
    };

    /**
     * Dispatches room events by key. Each key has a fixed payload type (TextRoomMessage, String,
     * Integer or AudioRoomMemberBean), and the payload is cast to that type.
     */
    @Override
    public void onReceiveEvent(String key, final Object data) {
        switch (key) {
            case "key_text_room_enter_audio_room":
                enterAudioRoom((TextRoomMessage) data);
                break;
            case "key_text_room_join":
                joinJanusRoomSuccess((String) data);
                break;
            case "key_text_room_enter_living_room":
                enterLivingRoom((TextRoomMessage) data);
                break;
            case "key_text_room_receive_invite":
                showInviteMicroPhoneDialog((TextRoomMessage) data);
                break;
            case "key_text_room_receive_privacy_note":
                receivePrivacyNote((TextRoomMessage) data);
                break;
            case "key_text_room_upgrade_guest":
                upgradeGuest((TextRoomMessage) data);
                break;
            case "key_text_room_demote_audience":
                demoteAudience((TextRoomMessage) data);
                break;
            case "key_text_room_apply_microphone":
                applyMicrophoneRequest((TextRoomMessage) data);
                break;
            case "key_text_room_cancel_microphone":
                withdrawMicrophoneRequest((TextRoomMessage) data);
                break;
            case "key_text_room_leave_room":
                leaveRoom((TextRoomMessage) data);
                break;
            // These three keys append their payload as-is, so it has to be an object that one of
            // the chat item styles accepts.
            case "key_text_room_append_chat":
            case "key_text_room_receive_open_note":
            case "key_text_room_interactive_msg":
                DLog.d("GroupMessage", "增加一条记录");
                appendChatModel(data);
                break;
            case "key_text_room_mute":
                mute((TextRoomMessage) data, true);
                break;
            case "key_text_room_cancel_mute":
                mute((TextRoomMessage) data, false);
                break;
            case "key_text_room_share_card":
                card((TextRoomMessage) data);
                break;
            case "key_text_room_activity_switch":
                activitySwitch();
                break;
            case "key_text_room_seat_talking":
                talking((Integer) data);
                break;
            case "key_text_room_seat_stop_talking":
                stopTalking((Integer) data);
                break;
            case "key_text_room_refuse_invite":
                refuseInvite((TextRoomMessage) data);
                break;
            case "key_text_room_note_anim":
                noteAnim((String) data);
                break;
            case "key_text_room_dismiss_interactive":
                dismissInteractive();
                break;
            case "key_text_room_person_card":
                AudioRoomMemberBean memberBean = (AudioRoomMemberBean) data;
                showPersonCard(memberBean.getUserNo(), memberBean.getJoinType());
                break;
            case "key_text_room_refresh_editlist":
                refreshEditActivityDialog();
                break;
            case "key_text_room_refresh_chat_list":
                chatAdapter.notifyDataSetChanged();
                break;
            case "key_text_room_show_share_dialog":
                showShareDialog();
                break;
            case "key_text_room_refresh_share_card":
                // Waits 600ms before looking the card up by its data source id.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCard((String) data);
                    }
                }, 600L);
                break;
            // Switches to another room in place. The chat list is emptied, sRoomNo changes, config
            // (which re-inserts the rule at the top) and details are reloaded, and entry is
            // requested.
            case "key_text_room_rebuild":
                chatModels.clear();
                chatAdapter.notifyDataSetChanged();
                AudioRoomData.sRoomNo = (String) data;
                requestAudioRoomConfig();
                requestRoomChatDetail(true);
                break;
            // Quits the current room and then enters the same room again.
            case "key_text_room_user_taken":
                requestQuitAlreadyRoom();
                break;
            case "key_text_room_exit":
                AudioRoomActivity.this.finish();
                break;
            case "key_text_room_headset":
                SpeakerManager.switchSpeaker(mContext, false);
                switchSpeakerStatus();
                break;
            // When the message socket opens, details are refreshed without requesting entry.
            case "key_im_socket_open":
                requestRoomChatDetail(false);
                break;
            // Shows a loading dialog and forwards the chosen channel to the hidden web view's page
            // handler under "shareChannelClick".
            case "key_click_sms_channel":
                // 通知分享渠道点击
                LoadingDialog.show(mContext);
                HyUtils.BroadcastSender.newBroadcast().put("shareChannelClick", data).sendHy(shadowHyView.getHyIWebView(), "insur.onNotificationShareClick");
                break;
            default:
                break;

        }
    }

    /**
     * Quits sRoomNo and, on status 0, enters it again. Unlike requestQuitLastRoom, it does not
     * pause the stream player first. Failures and non-zero status end silently.
     */
    private void requestQuitAlreadyRoom() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("roomNo", AudioRoomData.sRoomNo);
        requestParams.put("interfaceVersion", VERSION_IM);
        HttpHelper.getInstance().post("api/quitRoom", requestParams, new ICallback() {
            @Override
            public void onSuccess(String originResponse) {
                JSONObject rootJSONObject = JSONObject.parseObject(originResponse);
                if (rootJSONObject == null || !rootJSONObject.containsKey("status"))
                    return;

                if (rootJSONObject.getIntValue("status") == 0) {
                    if (!DollyApplication.isRelease()) {
                        DollyToast.showToast("退出上一个房间成功");
                    }
                    requestEnterRoom();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * Only refreshes the manager lists when the dialog is open. It leaves the red dot and
     * managerCount as they are.
     */
    private void withdrawMicrophoneRequest(TextRoomMessage data) {
        if (managerDialog != null && managerDialog.isDialogShowing()) {
            EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_manager", null));
        }
    }

    /**
     * Closes the host's interactive dialog only if one exists and is showing.
     */
    private void dismissInteractive() {
        if (interactiveDialog != null && interactiveDialog.isShowing()) {
            interactiveDialog.dismiss();
        }
    }


    /**
     * Builds the hidden web view: INVISIBLE, so it is still laid out, 500dp tall and pinned to the
     * bottom. Plugin messages come to this activity, which forwards them to
     * loadingViewPluginHandler. The frame type is set to 1 and the project is looked up by the
     * page's hybrid id before the view is added to the decor view.
     */
    private void addShadowHyView() {
        shadowHyView = new HyLoadingWebView(mContext);
        shadowHyView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(500));
        layoutParams.gravity = Gravity.BOTTOM;
        shadowHyView.setLayoutParams(layoutParams);
        loadingViewPluginHandler = new LoadingViewPluginHandler(shadowHyView);
        shadowHyView.setPluginHandler(this);
        HyWebViewInfo webViewInfo = shadowHyView.getHyIWebView().getHyWebViewInfo();
        webViewInfo.setFrameType(1);
        shadowHyView.setProject(ProjectManager.getInstance().getProject(webViewInfo.getHybridId()));
        ((FrameLayout) getWindow().getDecorView()).addView(shadowHyView);
    }

    /**
     * Builds a page URL with three query values: page, the encoded "/hearAndSayDetail"; pageUrl,
     * the full room-page URL from wrapBaseUrl, encoded; and bizNo, the room number. For room "R1",
     * pageUrl is built from "hearAndSayDetail?roomNo=R1". An encoding exception is printed and
     * nothing is loaded.
     */
    private void shadowHyViewLoadUrl() {
        try {
            String pageUrl = String.format("hearAndSayDetail?roomNo=%s", AudioRoomData.sRoomNo);
            String url = String.format("manyPosterForClient?page=%s&pageUrl=%s&bizNo=%s",
                    URLEncoder.encode("/hearAndSayDetail", "utf-8"),
                    URLEncoder.encode(DollyUtils.wrapBaseUrl(pageUrl), "utf-8"),
                    AudioRoomData.sRoomNo);
            shadowHyView.loadUrl(DollyUtils.wrapBaseUrl(url));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Passes web view plugin messages to the loading handler once addShadowHyView has created it;
     * before that they are dropped.
     */
    @Override
    public void receive(String key, Object data) {
        if (loadingViewPluginHandler != null) {
            loadingViewPluginHandler.receive(key, data);
        }
    }

    /**
     * Hook values returned to the base activity: the floating audio button and the two sync
     * options are off for this screen, and "hear_detail" is the recorded page name.
     */
    @Override
    public boolean supportAudioRoomFloatButton() {
        return false;
    }

    @Override
    public String recordPageName() {
        return "hear_detail";
    }

    @Override
    public boolean supportSyncScreen() {
        return false;
    }

    @Override
    public boolean supportSyncFloatButton() {
        return false;
    }
}
