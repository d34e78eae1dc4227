/*
 * Shows an ongoing sync-screen call full screen: the remote video through a WebRTC
 * SurfaceViewRenderer when the call is video, or the remote person's avatar, name and role when it
 * is audio. Call state lives in static fields of SyncData, which the buttons read and write before
 * calling refreshFloatView to redraw. Mode and sharing changes are sent to the peer as
 * data-channel signals through JanusManager and logged to several analytics sinks. A main-thread
 * handler ticks the call clock every second from onCreate until finish or a hang-up event. Closing
 * hands the remote render back to VideoAudioManager's small float view after a 500 ms delay.
 */
package com.obroto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.log.NativeLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.obroto.utils.SpeakerManager;
import com.obroto.utils.StatusBarUtil;
import com.obroto.utils.TimeUtil;
import com.obroto.view.videocall.VideoAudioManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.ActivityUtils;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * 同屏全屏悬浮窗
 */
public class SyncFullFloatActivity extends BaseActivity {
    /**
     * Tag passed as the context of every NativeLog entry written by this screen.
     */
    public static final String sContextName = "SyncFullFloatActivity";
    private TextView tvSwitchSync;
    private TextView tvServiceName;
    private TextView tvServiceRole;
    private ImageView ivServiceHead;
    private LinearLayout llServiceLabel;
    /**
     * Surface that JanusManager draws the remote stream into while the call is video; released in
     * onDestroy before rootEglBase.
     */
    private SurfaceViewRenderer remoteFullSurfaceView;

    private TextView tvVideoCallTime;
    private ImageView ivVideoQuite;
    private ImageView ivVideoNohand;
    private ImageView ivSyncScreen;
    private ImageView ivSwitchVideo;
    /**
     * EGL context created in onCreate only to initialise remoteFullSurfaceView; this activity owns
     * it and releases it in onDestroy.
     */
    private EglBase rootEglBase;

    public static void start(Context context) {
        // Set before launching and cleared when this screen finishes, so other code can tell
        // the full-screen view is up.
        SyncData.sIsFullFloat = true;
        Intent intent = new Intent(context, SyncFullFloatActivity.class);
        context.startActivity(intent);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 100 updates the call clock and re-posts itself every second. finish() and
            // the hang-up event remove it to stop the loop.
            if (msg.what == 100) {
                changeCallTime();
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        }
    };

    private void changeCallTime() {
        // The argument is the milliseconds elapsed since SyncData.sCallLinkedTime, so the clock
        // counts from when the call linked, not from when this screen opened.
        String format = TimeUtil.recordTime(System.currentTimeMillis() - SyncData.sCallLinkedTime);
        // Skips the update if the view was never found, so a tick cannot throw.
        if (tvVideoCallTime != null) {
            tvVideoCallTime.setText(format);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_full_float);
        StatusBarUtil.setStatusBar(this, false, Color.TRANSPARENT, true);
        tvSwitchSync = findViewById(R.id.tv_switch_sync);
        tvServiceName = findViewById(R.id.tv_service_name);
        tvServiceRole = findViewById(R.id.tv_service_role);
        ivServiceHead = findViewById(R.id.iv_service_header);
        llServiceLabel = findViewById(R.id.ll_audio_service_label);
        remoteFullSurfaceView = findViewById(R.id.video_full_glview);
        tvVideoCallTime = findViewById(R.id.tv_video_call_time);
        // Must exist before initSurfaceViewRender, which needs its EGL context to init the
        // renderer.
        rootEglBase = EglBase.create();
        initSurfaceViewRender(rootEglBase, remoteFullSurfaceView);
        // Order matters: initFullFloatLayout assigns ivSwitchVideo and ivSyncScreen, which
        // refreshFloatView dereferences, and the clock starts only after the first layout pass.
        initFullFloatLayout();
        refreshFloatView();
        handler.sendEmptyMessage(100);
    }

    /**
     * Initialises the renderer on the shared EGL context and logs the first rendered frame with a
     * snapshot of SyncData; resolution changes are ignored.
     */
    private void initSurfaceViewRender(EglBase rootEglBase, SurfaceViewRenderer surfaceViewRenderer) {
        surfaceViewRenderer.init(rootEglBase.getEglBaseContext(), new
                RendererCommon.RendererEvents() {
                    @Override
                    public void onFirstFrameRendered() {
                        NativeLog.builder().context(sContextName).value("同屏_第一帧渲染完成").put("syncData", SyncData.stringify()).behavior();
                    }

                    @Override
                    public void onFrameResolutionChanged(int i, int i1, int i2) {

                    }
                });
        // Mirrors the image horizontally, letterboxes rather than crops, keeps the screen awake
        // while visible, and draws the surface above the window content.
        surfaceViewRenderer.setMirror(true);
        surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        surfaceViewRenderer.setKeepScreenOn(true);
        surfaceViewRenderer.setZOrderOnTop(true);
        surfaceViewRenderer.setZOrderMediaOverlay(true);
    }


    private void initFullFloatLayout() {
        ImageView ivVideoCloseLayout = findViewById(R.id.iv_video_close_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivVideoCloseLayout.getLayoutParams();
        // Pushes the close button below the status bar: 30 dp plus the measured status bar height.
        layoutParams.topMargin = DollyUtils.dp2px(30) + DollyUtils.getStatusBarHeight();
        ivVideoCloseLayout.setLayoutParams(layoutParams);
        ivVideoCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeLog.builder().context(sContextName).value("同屏_video关闭全屏").put("syncData", SyncData.stringify()).behavior();
                refreshFloatView();
                finish();
            }
        });
        ivVideoQuite = findViewById(R.id.iv_video_quite);
        ivVideoQuite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mute button's selected state drives the microphone: selected means muted,
                // because toggleMicrophone passes it straight to setMicrophoneMute. Speaker is
                // then switched off, so mute and speaker are never both on.
                view.setSelected(!view.isSelected());
                toggleMicrophone(view.isSelected());
                checkVideoNohand();
                NativeLog.builder().context(sContextName).value("同屏_video点击静音").put("syncData", SyncData.stringify()).behavior();
            }
        });
        ImageView ivVideoHangup = findViewById(R.id.iv_video_hangup);
        ivVideoHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen does not close here; it closes when onReceiveEvent gets
                // key_sync_screen_hangup.
                JanusManager.getInstance().oneKeyHangup("ivVideoHangup");
                NativeLog.builder().context(sContextName).value("同屏_video点击挂断").put("syncData", SyncData.stringify()).behavior();
            }
        });
        ivVideoNohand = findViewById(R.id.iv_video_nohand);
        // Restores the speaker button from the saved key_speaker_status preference so it matches
        // the current audio route.
        Boolean switchSpeaker = SPUtils.getInstance().getBoolean("key_speaker_status");
        ivVideoNohand.setSelected(switchSpeaker);
        ivVideoNohand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips speaker mode and the button state together, then clears mute through
                // checkVideoQuite.
                if (!view.isSelected()) {
                    SpeakerManager.switchSpeaker(mContext, true);
                    view.setSelected(true);
                } else {
                    SpeakerManager.switchSpeaker(mContext, false);
                    view.setSelected(false);
                }
                checkVideoQuite();
                NativeLog.builder().context(sContextName).value("同屏_video点击免提").put("syncData", SyncData.stringify()).behavior();
            }
        });
        ivSyncScreen = findViewById(R.id.iv_sync_screen);
        ivSyncScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured once, before any branch runs, so the analytics events record the page
                // the user was on when tapping.
                String topContextName = ActivityUtils.getTopContextName();
                if (!SyncData.sSyncSharing) {
                    // Starting a share first leaves this full-screen view through onBackPressed,
                    // then sends START_SHARE to the peer.
                    onBackPressed();
                    JanusManager.getInstance().sendDataChannelSignal("START_SHARE");
                    // The local flag is set after the signal is sent; refreshFloatView at the end
                    // of the listener redraws the share button from it.
                    SyncData.sSyncSharing = true;
                    UMAgent.builder().context(SyncFullFloatActivity.this.mContext).eventId("syncView_share_CLICK").put("page", topContextName).send();
                    EsLog.builder()
                            .target("syncView_share_CLICK")
                            .eventTypeName("同屏互动_共享屏幕")
                            .previousPage(topContextName)//用户即将进入的当前页面
                            .click().save();
                    //埋点
                    StandardLog.click()
                            .setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("syncView_share_CLICK")
                            .eventTypeName("同屏互动_共享屏幕")
                            .save();
                } else {
                    // Stopping a share sends CLOSE_SHARE but keeps this screen open.
                    JanusManager.getInstance().sendDataChannelSignal("CLOSE_SHARE");
                    SyncData.sSyncSharing = false;
                    UMAgent.builder().context(SyncFullFloatActivity.this.mContext).eventId("syncView_noshare_CLICK").put("page", topContextName).send();
                    EsLog.builder()
                            .target("syncView_noshare_CLICK")
                            .eventTypeName("同屏互动_停止共享")
                            .previousPage(topContextName)//用户即将进入的当前页面
                            .click().save();
                    //埋点
                    StandardLog.click()
                            .setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("syncView_noshare_CLICK")
                            .eventTypeName("同屏互动_停止共享")
                            .save();
                }
                refreshFloatView();
            }
        });
        ivSwitchVideo = findViewById(R.id.iv_switch_audio);
        ivSwitchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String topContextName = ActivityUtils.getTopContextName();
                // Flips SyncData.sSyncType between "audio" and "video" and tells the peer with
                // SWITCH_AUDIO or SWITCH_VIDEO; refreshFloatView then redraws from the new type.
                if (SyncData.isVideoCall()) {
                    SyncData.sSyncType = "audio";
                    JanusManager.getInstance().sendDataChannelSignal("SWITCH_AUDIO");
                    UMAgent.builder().context(SyncFullFloatActivity.this.mContext).eventId("syncView_changeaudio_CLICK").put("page", topContextName).send();
                    EsLog.builder()
                            .target("syncView_changeaudio_CLICK")
                            .eventTypeName("同屏互动_切换语音")
                            .previousPage(topContextName)//用户即将进入的当前页面
                            .click().save();
                    //埋点
                    StandardLog.click()
                            .setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("syncView_changeaudio_CLICK")
                            .eventTypeName("同屏互动_切换语音")
                            .save();
                } else {
                    SyncData.sSyncType = "video";
                    JanusManager.getInstance().sendDataChannelSignal("SWITCH_VIDEO");
                    UMAgent.builder().context(SyncFullFloatActivity.this.mContext).eventId("syncView_changevidio_CLICK").put("page", topContextName).send();
                    EsLog.builder()
                            .target("syncView_changevidio_CLICK")
                            .eventTypeName("同屏互动_切换视频")
                            .previousPage(topContextName)//用户即将进入的当前页面
                            .click().save();
                    //埋点
                    StandardLog.click()
                            .setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("syncView_changevidio_CLICK")
                            .eventTypeName("同屏互动_切换视频")
                            .save();
                }
                refreshFloatView();
            }
        });
    }

    /**
     * 免提是否选中，改为false
     */
    public void checkVideoNohand() {
        // Public and also reached from onReceiveEvent, so it checks for null; it acts only when
        // speaker is on, otherwise nothing changes.
        if (ivVideoNohand != null && ivVideoNohand.isSelected()) {
            ivVideoNohand.setSelected(false);
            SpeakerManager.switchSpeaker(mContext, false);
        }
    }

    /**
     * 静音是否选中，改为false
     */
    private void checkVideoQuite() {
        // No null check: it is only called from the speaker button's listener, which exists only
        // after initFullFloatLayout has assigned ivVideoQuite.
        if (ivVideoQuite.isSelected()) {
            ivVideoQuite.setSelected(false);
            toggleMicrophone(false);
        }
    }

    /**
     * 切换麦克风
     */
    public void toggleMicrophone(boolean open) {
        // On failure the exception is only printed and logged; the mute button keeps its flipped
        // selection.
        try {
            AudioManager am = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
            //true则麦克风静音 false取消静音
            am.setMicrophoneMute(open);
        } catch (Exception e) {
            e.printStackTrace();
            NativeLog.builder().context(sContextName).value("同屏_关闭麦克风失败").put("syncData", SyncData.stringify()).behavior();
        }
    }

    private void refreshFloatView() {
        // Video mode hides the audio label, shows the renderer and routes the remote stream into
        // it. Audio mode hides the renderer and fills the label from SyncData.
        if (SyncData.isVideoCall()) {
            llServiceLabel.setVisibility(View.GONE);
            remoteFullSurfaceView.setVisibility(View.VISIBLE);
            JanusManager.getInstance().setRemoteRender(remoteFullSurfaceView);
            tvSwitchSync.setText("切换语音");
        } else {
            remoteFullSurfaceView.setVisibility(View.GONE);
            refreshServiceData();
            llServiceLabel.setVisibility(View.VISIBLE);
            tvSwitchSync.setText("切换视频");
        }
        // The switch button is selected while the call is audio.
        ivSwitchVideo.setSelected(!SyncData.isVideoCall());
        // The share button depends on whichever activity is on top. While this screen is on top,
        // supportSyncScreen returns true, so the button is enabled and its selection follows
        // SyncData.sSyncSharing. Any top activity that is not a BaseActivity disables the button
        // and leaves its selection unchanged.
        Activity topActivity = ActivityUtils.getTopActivity();
        //刷新共享屏幕按钮 支持同屏按钮且支持同屏的界面才能显示共享屏幕按钮
        if (topActivity instanceof BaseActivity) {
            boolean supportSyncScreen = ((BaseActivity) topActivity).supportSyncScreen();
            ivSyncScreen.setEnabled(supportSyncScreen);
            ivSyncScreen.setSelected(SyncData.sSyncSharing);
        } else {
            ivSyncScreen.setEnabled(false);
        }
    }

    private void refreshServiceData() {
        // A non-empty avatar URL loads through Glide with the default head as placeholder; a null
        // or empty URL shows that default head directly.
        if (!TextUtils.isEmpty(SyncData.sRemoteHeadUrl)) {
            Glide.with(mContext).load(SyncData.sRemoteHeadUrl).apply(new RequestOptions().placeholder(R.drawable.head_audio_float)).into(ivServiceHead);
        } else {
            ivServiceHead.setImageResource(R.drawable.head_audio_float);
        }
        tvServiceName.setText(SyncData.sRemoteUserName);
        tvServiceRole.setText(SyncData.sRemoteRole);
    }

    @Override
    public void finish() {
        // The flag is cleared and the clock messages are removed before the delayed restore is
        // posted, so removeCallbacksAndMessages cannot cancel it. The handler runs on the main
        // looper, so the runnable still fires 500 ms after this activity finishes and moves the
        // remote render back to the small float surface.
        SyncData.sIsFullFloat = false;
        handler.removeCallbacksAndMessages(null);
        super.finish();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //需要渲染为普通窗体的音视频
                JanusManager.getInstance().setRemoteRender(VideoAudioManager.getInstance().getFloatSurfaceView());
                VideoAudioManager.getInstance().showFloatView();
                VideoAudioManager.getInstance().refreshFloatView();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // The renderer is released before the EglBase whose context it was initialised with.
        remoteFullSurfaceView.release();
        rootEglBase.release();
        super.onDestroy();
    }

    @Override
    public boolean supportSyncFloatButton() {
        //本身就是全屏页面，上方已经有音视频浮层
        return false;
    }

    @Override
    public boolean supportSyncScreen() {
        return true;
    }

    @Override
    public void onReceiveEvent(String message, Object data) {
        // A headset event switches speaker mode off; a sync-screen hang-up closes the screen and
        // stops the clock. Other messages are ignored.
        if ("key_text_room_headset".equals(message)) {
            //插入耳机模式也会改变免提状态
            checkVideoNohand();
        } else if ("key_sync_screen_hangup".equals(message)) {
            // Calls super.finish() directly, bypassing this class's finish(). After a hang-up the
            // small float view is not restored.
            SyncData.sIsFullFloat = false;
            handler.removeCallbacksAndMessages(null);
            super.finish();
        }
    }

    @Override
    public boolean supportAudioRoomFloatButton() {
        return false;
    }

    @Override
    public boolean supportSetStatusBar() {
        return false;
    }
}
