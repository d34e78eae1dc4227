/*
 * Every screen that extends this activity gets a shared base built on these members. On create it
 * sets the status bar and registers with EventBus. When a layout id is set, it wires the back
 * button and adds two draggable floating buttons to the window's decor view: a screen-sync entry
 * and an audio-room shortcut. On each resume it tells the Janus data channel whether the page
 * supports screen sharing, re-checks both buttons and records a page visit. EventBus events arrive
 * on the main thread, go first to the subclass hook and then to shared handling that shows, hides,
 * refreshes or moves the buttons. Button positions live in static fields of SyncData and
 * AudioRoomData, so a position set on one screen carries over to screens built later.
 */
package com.obroto.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obroto.bean.BaseEvent;
import com.obroto.bean.MoveLocation;
import com.obroto.db.GlobalData;
import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.ScreenCaptureUtil;
import com.obroto.utils.StatusBarUtil;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.obroto.view.RadiusImageView;
import com.obroto.view.SyncFloatMoveLayout;
import com.obroto.view.videocall.VideoAudioManager;
import com.cydarex.common.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {

    /**
     * Set to this in onCreate; subclasses use it as the context for views, dialogs and analytics
     * builders.
     */
    public Context mContext;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main looper;
     * subclasses such as BindWxActivity clear it when destroyed.
     */
    public Handler handler;
    /**
     * Stays null until setContentView(int) runs initSyncFloatButton; refreshSyncImage checks for
     * that.
     */
    private RadiusImageView ivSyncIcon;

    /**
     * Both wrappers stay null until setContentView(int) builds them; the show and hide methods
     * check for null, so events that arrive earlier change nothing.
     */
    private SyncFloatMoveLayout syncFloatMoveLayout;
    private SyncFloatMoveLayout audioRoomFloatMoveLayout;

    /**
     * These tags tell which of the two floating layouts a MoveLocation event refers to.
     */
    private static final String TAG_SYNC_LOCATION = "TAG_SYNC_LOCATION";
    private static final String TAG_AUDIO_LOCATION = "TAG_AUDIO_LOCATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        handler = new Handler();

        // 设置状态栏
        if (supportSetStatusBar()) {
            StatusBarUtil.setStatusBar(this, true, Color.WHITE, false);
        }
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Any layout with a view whose id is back_left gets back-press behaviour without extra
        // code in the subclass.
        View btn = findViewById(R.id.back_left);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The buttons are built after super.setContentView, so they are added to the decor view
        // above the page content.
        initSyncFloatButton();
        initAudioRoomFloatButton();
    }

    // 初始化悬浮球（语聊房）
    private void initAudioRoomFloatButton() {
        FrameLayout container = new FrameLayout(mContext);
        // Gives a 90dp container, a 74dp background ring and a 70dp avatar, with the ring and
        // avatar centred.
        container.setLayoutParams(new ViewGroup.LayoutParams(DollyUtils.dp2px(90), DollyUtils.dp2px(90)));
        container.setBackgroundResource(R.drawable.bg_audio_room_shader);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到语聊房 Activity
                AudioRoomActivity.start(mContext);
            }
        });

        RadiusImageView ivHeaderIcon = new RadiusImageView(mContext);
        // A radius of 35dp is half the 70dp size, so the avatar is drawn as a circle.
        ivHeaderIcon.setRadius(DollyUtils.dip2px(35.0F));
        ivHeaderIcon.setId(R.id.room_float_image_view);
        FrameLayout.LayoutParams imageWrapParams = new FrameLayout.LayoutParams(DollyUtils.dp2px(70), DollyUtils.dp2px(70));
        imageWrapParams.gravity = Gravity.CENTER;
        ivHeaderIcon.setLayoutParams(imageWrapParams);
        ivHeaderIcon.setImageResource(R.drawable.header_default);

        ImageView ivBgFloat = new ImageView(mContext);
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(DollyUtils.dp2px(74), DollyUtils.dp2px(74));
        bgParams.gravity = Gravity.CENTER;
        ivBgFloat.setLayoutParams(bgParams);
        ivBgFloat.setImageResource(R.drawable.bg_audio_room_float);

        container.addView(ivBgFloat);
        container.addView(ivHeaderIcon);

        audioRoomFloatMoveLayout = new SyncFloatMoveLayout(mContext);
        audioRoomFloatMoveLayout.setTag(TAG_AUDIO_LOCATION);
        FrameLayout.LayoutParams icLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // When both margins are -1, no position has been stored yet, so a default near the
        // bottom-right is used; for example, a 1080x2340 px screen at density 3 gives left
        // 1080-405=675 and top 2340-690=1650.
        if (AudioRoomData.floatLeftMargin == -1 && AudioRoomData.floatTopMargin == -1) {
            AudioRoomData.floatLeftMargin = DollyUtils.getScreenWidth(mContext) - DollyUtils.dp2px(135);
            AudioRoomData.floatTopMargin = DollyUtils.getScreenHeight(mContext) - DollyUtils.dp2px(230);
        }
        icLayoutParams.leftMargin = AudioRoomData.floatLeftMargin;
        icLayoutParams.topMargin = AudioRoomData.floatTopMargin;
        audioRoomFloatMoveLayout.setLayoutParams(icLayoutParams);
        audioRoomFloatMoveLayout.addView(container);
        // The decor view is treated as a FrameLayout, so the margins act as offsets from the
        // window's top-left corner.
        FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
        rootView.addView(audioRoomFloatMoveLayout);

        // The button starts hidden; showAudioRoomFloatIcon shows it only when a room has been
        // joined.
        audioRoomFloatMoveLayout.setVisibility(View.GONE);
        showAudioRoomFloatIcon();
    }

    //悬浮球
    private void initSyncFloatButton() {
        FrameLayout container = new FrameLayout(mContext);

        ivSyncIcon = new RadiusImageView(mContext);
        FrameLayout.LayoutParams imageWrapParams = new FrameLayout.LayoutParams(DollyUtils.dp2px(66), DollyUtils.dp2px(66));
        // The 66dp avatar sits at the top of the container, and the 72x22dp label is placed at the
        // bottom centre, overlapping it.
        imageWrapParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageWrapParams.bottomMargin = CommonUtil.dp2px(6);
        ivSyncIcon.setLayoutParams(imageWrapParams);
        // A remote head URL loads that image; otherwise a centre-cropped placeholder is shown.
        if (!TextUtils.isEmpty(SyncData.sRemoteHeadUrl)) {
            refreshSyncImage();
        } else {
            ivSyncIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivSyncIcon.setImageResource(R.drawable.bg_screen_default);
        }
        ivSyncIcon.setBorderWidth(CommonUtil.dp2px(2));
        ivSyncIcon.setBorderColor(Color.parseColor("#FFB323"));
        // A radius of 33dp is half the 66dp size, which makes the avatar circular.
        ivSyncIcon.setRadius(CommonUtil.dp2px(33));

        TextView tvOnlineLabel = new TextView(mContext);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(CommonUtil.dp2px(72), CommonUtil.dp2px(22));
        labelParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        tvOnlineLabel.setLayoutParams(labelParams);
        tvOnlineLabel.setGravity(Gravity.CENTER);
        tvOnlineLabel.setTextColor(Color.WHITE);
        tvOnlineLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tvOnlineLabel.setText("在线讲解");
        tvOnlineLabel.setBackgroundResource(com.rjp.common.R.drawable.shape_ff7513_ff9e21_100dp);

        container.addView(ivSyncIcon);
        container.addView(tvOnlineLabel);

        ivSyncIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported to three trackers under the same event id, with the
                // subclass's page name from getContextName.
                UMAgent.builder().context(mContext).eventId("syncView_CLICK").put("page", getContextName()).send();

                // 点击埋点
                EsLog.builder()
                        .target("syncView_CLICK")
                        .eventTypeName("同屏互动_入口")
                        .previousPage(getContextName())
                        .click()
                        .save();

                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("syncView_CLICK")
                        .eventTypeName("同屏互动_入口")
                        .save();

                // 检测是否有房间开启，如果有房间开启，弹窗提示关闭房间
                if (AudioRoomData.sJoinRoomSuccess) {
                    showExitAudioRoom();
                } else {
                    clickSyncFloatButton();
                }
            }
        });
        syncFloatMoveLayout = new SyncFloatMoveLayout(mContext);
        syncFloatMoveLayout.setTag(TAG_SYNC_LOCATION);
        FrameLayout.LayoutParams icLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // The default position follows the same -1 rule as the audio button; at density 3 on a
        // 1080x2340 px screen it gives left 1080-240=840 and top 2340-720=1620.
        if (SyncData.iconLeftMargin == -1 && SyncData.iconTopMargin == -1) {
            SyncData.iconLeftMargin = DollyUtils.getScreenWidth(mContext) - DollyUtils.dp2px(80);
            SyncData.iconTopMargin = DollyUtils.getScreenHeight(mContext) - DollyUtils.dp2px(240);
        }
        icLayoutParams.leftMargin = SyncData.iconLeftMargin;
        icLayoutParams.topMargin = SyncData.iconTopMargin;

        syncFloatMoveLayout.setLayoutParams(icLayoutParams);
        syncFloatMoveLayout.addView(container);

        FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
        rootView.addView(syncFloatMoveLayout);

        //默认先隐藏
        syncFloatMoveLayout.setVisibility(View.GONE);

        //显示悬浮球
        showSyncFloatIcon();
    }

    private void showExitAudioRoom() {
        DialogUtil.show(mContext, "", "你有一个房间，是否要退出？", "取消", "退出", true, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int which) {
                // Only the confirm button ends the room and starts the sync flow; the dialog is
                // dismissed for either button.
                if (which == SimpleDialog.BUTTON_CONFIRM) {
                    // 通知房间销毁
                    EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", null));
                    clickSyncFloatButton();
                }
                dialog.dismiss();
            }
        });
    }

    private void clickSyncFloatButton() {
        // The button is hidden at once; a later onResume or key_show_online_icon event can show it
        // again through showSyncFloatIcon.
        syncFloatMoveLayout.setVisibility(View.GONE);
        // The sync dialog opens in call-out mode only after the login page reports success.
        OneKeyLoginUtil.getInstance().loginPage(this, "SyncScreenDialog", new OnLoginPluginListener() {
            @Override
            public void onLoginSuccess(String phone) {
                SyncDialogActivity.start(SyncDialogActivity.MODE_CALL_OUT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 停止屏幕采集
        ScreenCaptureUtil.getInstance().stopCapture();

        // Pages that keep the default false from supportSyncScreen turn off remote control and
        // send NOT_SUPPORT_SHARE to the peer; the toast appears only while a sync link is up.
        if (!supportSyncScreen()) {
            SyncData.sServiceControl = false;
            VideoAudioManager.getInstance().displayRemoteOperate(false);
            JanusManager.getInstance().sendDataChannelSignal("NOT_SUPPORT_SHARE");
            if (SyncData.sSyncLinkSuccess) {
                Toast.makeText(mContext, "当前页面仅支持音视频讲解", Toast.LENGTH_SHORT).show();
            }
        } else {
            JanusManager.getInstance().sendDataChannelSignal("SUPPORT_SHARE");
        }

        // Visibility is checked again on each resume because the static sync and room state may
        // have changed while the page was in the background.
        if (supportSyncFloatButton()) {
            showSyncFloatIcon();
        }

        if (supportAudioRoomFloatButton()) {
            showAudioRoomFloatIcon();
        }

        recordEnterPage();
    }

    /**
     * 记录埋点：进入页面
     */
    private void recordEnterPage() {
        // The page name comes from the subclass's recordPageName, which is an empty string by
        // default.
        PointManager.getInstance().enterPoint(recordPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        recordExitPage();
    }

    /**
     * 记录埋点：退出页面
     */
    private void recordExitPage() {
        // Pairs with recordEnterPage, using the same page name, so each resume/pause span is
        // logged as one visit.
        PointManager.getInstance().exitPoint(recordPageName());
    }

    @Override
    protected void onDestroy() {
        // 解绑EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering here stops a destroyed activity from receiving further events; every
            // live instance, even one in the background, stays registered.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so handlers can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(BaseEvent baseEvent) {
        // The subclass hook runs first; if it throws, the shared handling is skipped for that
        // event and the exception is only printed.
        try {
            onReceiveEvent(baseEvent.getKey(), baseEvent.getData());
            commonEventReceive(baseEvent.getKey(), baseEvent.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void commonEventReceive(String key, Object data) {
        // Keys not listed here are ignored; a null key throws inside the switch and is caught by
        // onEventReceive.
        switch (key) {
            case "key_show_online_icon":
                showSyncFloatIcon();
                break;

            case "key_hide_online_icon":
                hideSyncFloatIcon();
                break;

            case "key_hide_audio_float":
                hideAudioRoomFloatIcon();
                break;

            case "key_refresh_sync_header":
                refreshSyncImage();
                break;

            case "key_refresh_icon_location":
                // The data must be a MoveLocation, or the cast throws and the caller catches it;
                // every registered activity moves its own copy of the matching layout.
                MoveLocation loc = (MoveLocation) data;
                if (TAG_SYNC_LOCATION.equals(loc.tag)) {
                    dragSyncLayout(loc);
                } else if (TAG_AUDIO_LOCATION.equals(loc.tag)) {
                    dragAudioLayout(loc);
                }
                break;
        }
    }

    // 刷新同屏头像
    private void refreshSyncImage() {
        // A loaded avatar uses FIT_XY, while the placeholder set in initSyncFloatButton uses
        // CENTER_CROP.
        if (ivSyncIcon != null && !TextUtils.isEmpty(SyncData.sRemoteHeadUrl)) {
            ivSyncIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtils.load(ivSyncIcon, SyncData.sRemoteHeadUrl, R.drawable.header_default);
        }
    }

    private void dragAudioLayout(MoveLocation loc) {
        Log.d("===>move", String.format("left = %s | top = %s", loc.x , loc.y));
        // The static fields are written first, so layouts built on screens opened later start at
        // the new position.
        AudioRoomData.floatLeftMargin = loc.x;
        AudioRoomData.floatTopMargin = loc.y;
        FrameLayout.LayoutParams currentLayoutParam = (FrameLayout.LayoutParams) audioRoomFloatMoveLayout.getLayoutParams();
        currentLayoutParam.leftMargin = AudioRoomData.floatLeftMargin;
        currentLayoutParam.topMargin = AudioRoomData.floatTopMargin;
        audioRoomFloatMoveLayout.setLayoutParams(currentLayoutParam);
    }

    private void dragSyncLayout(MoveLocation loc) {
        SyncData.iconLeftMargin = loc.x;
        SyncData.iconTopMargin = loc.y;
        FrameLayout.LayoutParams currentLayoutParam = (FrameLayout.LayoutParams) syncFloatMoveLayout.getLayoutParams();
        Log.d("===>move", String.format("left = %s | top = %s", SyncData.iconLeftMargin , SyncData.iconTopMargin));
        currentLayoutParam.leftMargin = SyncData.iconLeftMargin;
        currentLayoutParam.topMargin = SyncData.iconTopMargin;
        syncFloatMoveLayout.setLayoutParams(currentLayoutParam);
    }

    /**
     * 是否设置状态栏
     */
    public boolean supportSetStatusBar() {
        return true;
    }
    // 是否显示同屏按钮
    public boolean supportSyncFloatButton() {
        return true;
    }
    // 是否显示语聊房按钮
    public boolean supportAudioRoomFloatButton() {
        return true;
    }

    // 是否支持同屏
    public boolean supportSyncScreen() {
        return false;
    }

    /**
     * Hook for subclasses; it receives every event before the shared handling.
     */
    public void onReceiveEvent(String key, Object data) {

    }

    public String recordPageName() {
        return "";
    }

    // 获取当前所在页
    public String getContextName() {
        // Used as the page value in the sync button's click analytics.
        return "other";
    }

    private void showAudioRoomFloatIcon() {
        // The audio button is never shown unless a room has been joined successfully.
        if (!AudioRoomData.sJoinRoomSuccess) {
            return;
        }
        if (audioRoomFloatMoveLayout != null) {
            audioRoomFloatMoveLayout.setVisibility(supportAudioRoomFloatButton() ? View.VISIBLE : View.GONE);
            if (audioRoomFloatMoveLayout.getVisibility() == View.VISIBLE) {
                ImageView ivHeader = audioRoomFloatMoveLayout.findViewById(R.id.room_float_image_view);
                // The host's avatar is reloaded each time the button becomes visible; without a
                // host, the default header stays.
                if (AudioRoomData.sHost != null) {
                    ImageUtils.load(ivHeader, AudioRoomData.sHost.getUserImg(), R.drawable.header_default);
                }
            }
        }
    }

    private void hideAudioRoomFloatIcon() {
        if (audioRoomFloatMoveLayout != null) {
            audioRoomFloatMoveLayout.setVisibility(View.GONE);
        }
    }

    private void showSyncFloatIcon() {
        // The sync button stays hidden while a link is being set up or is already established.
        if (SyncData.sSyncLinking || SyncData.sSyncLinkSuccess) {
            DLog.d("===>Sync", "同屏建立中或建立成功，不显示悬浮按钮");
            return;
        }

        // It is also kept hidden when GlobalData.sHomeTabIndex is 2 or 3.
        if (GlobalData.sHomeTabIndex == 2 || GlobalData.sHomeTabIndex == 3) {
            DLog.d("===>Sync", "选择2或者3tab，不显示悬浮按钮");
            return;
        }

        if (syncFloatMoveLayout != null) {
            syncFloatMoveLayout.setVisibility(supportSyncFloatButton() ? View.VISIBLE : View.GONE);
        }
    }

    private void hideSyncFloatIcon() {
        if (syncFloatMoveLayout != null) {
            DLog.d("===>Janus", "悬浮窗隐藏");
            syncFloatMoveLayout.setVisibility(View.GONE);
        }
    }
}
