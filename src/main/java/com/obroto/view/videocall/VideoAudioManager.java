/*
 * Shows, updates and tears down a floating overlay window for an active video or audio call,
 * through a lazily created singleton. showVideoAudioFloat stores the context and posts the build
 * to the main looper: window parameters, a freshly inflated view, a new EGL context for the WebRTC
 * renderer, the header image, drag and click listeners, the video-or-audio layout and the window
 * add. Adding the view starts a self-repeating one-second message that refreshes the call-time
 * label. destroyVideoAudioFloat clears the handler queue, then posts the release of the renderer,
 * EGL context and view. Call type, start time and avatar URL come from SyncData statics.
 */
package com.obroto.view.videocall;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.activity.SyncFullFloatActivity;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class VideoAudioManager {
    private static VideoAudioManager instance;
    public static final String sContextName = "VideoAudioManager";

    private Context mContext;

    private WindowManager mWindowManager;

    private View floatView;

    private WindowManager.LayoutParams windowLayoutParams;

    private SurfaceViewRenderer remoteSurfaceView;

    private EglBase mEglBase;

    private FrameLayout flAudioContainer;

    private TextView tvOperate;

    private TextView tvAudioCallTime;

    private ImageView ivAudioHead;

    /**
     * Main-looper handler that carries every UI change made here. Message 100 updates the call
     * time and reschedules itself 1000 ms later, so the tick repeats until
     * removeCallbacksAndMessages(null) clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                changeCallTime();
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        }
    };

    private VideoAudioManager() {

    }

    public static VideoAudioManager getInstance() {
        if (instance == null) {
            synchronized (VideoAudioManager.class) {
                if (instance == null) {
                    instance = new VideoAudioManager();
                }
            }
        }
        return instance;
    }

    private void changeCallTime() {
        // Takes the milliseconds elapsed since SyncData.sCallLinkedTime and formats them with
        // TimeUtil; a call linked 65,000 ms ago passes 65000. The label is null until the first
        // overlay is built.
        String time = TimeUtil.recordTime(System.currentTimeMillis() - SyncData.sCallLinkedTime);
        if (tvAudioCallTime != null) {
            tvAudioCallTime.setText(time);
        }
    }

    /**
     * Only the context is stored synchronously; the window is built later on the main looper, so
     * it does not exist yet when this returns.
     */
    public void showVideoAudioFloat(Context context) {
        mContext = context;
        //添加悬浮窗
        handler.post(new Runnable() {
            @Override
            public void run() {
                showFloatWindow();
            }
        });
    }

    private void showFloatWindow() {
        // The context is cleared by destroyVideoAudioFloat; if it is null, the build is logged and
        // skipped.
        if (mContext == null) {
            NativeLog.builder().context(sContextName).value("同屏_floatView上下文丢失").put("syncData", SyncData.stringify()).behavior();
            return;
        }
        initWindowManager();
        // Detaches any attached previous overlay first, so repeated shows leave a single view in
        // the window.
        removeFloatView();
        floatView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_call_float_video, null);
        floatView.setVisibility(View.VISIBLE);
        // The previous EGL context is released before a new one is created, and the renderer is
        // initialized with the new one.
        if (mEglBase != null) {
            mEglBase.release();
        }
        EglBase eglBase = EglBase.create();
        mEglBase = eglBase;
        remoteSurfaceView = floatView.findViewById(R.id.video_call_glview);
        initSurfaceViewRender(eglBase, remoteSurfaceView);
        flAudioContainer = floatView.findViewById(R.id.fl_audio_control_layout);
        tvOperate = floatView.findViewById(R.id.tv_video_operate);
        tvAudioCallTime = floatView.findViewById(R.id.tv_audio_call_time);
        ivAudioHead = floatView.findViewById(R.id.iv_audio_head);

        // The child views must be bound above, because the header image, listeners and layout
        // refresh all use them.
        setFloatHeaderImage();

        initMiniFloatLayout();
        refreshFloatView();
        addFloatViewToWindow();
    }

    private void setFloatHeaderImage() {
        // An empty remote avatar URL falls back to the bundled head drawable, which is also handed
        // to the loader as its default.
        if (!TextUtils.isEmpty(SyncData.sRemoteHeadUrl)) {
            ImageUtils.load(ivAudioHead, SyncData.sRemoteHeadUrl, R.drawable.head_audio_float);
        } else {
            ivAudioHead.setImageResource(R.drawable.head_audio_float);
        }

    }

    private void initSurfaceViewRender(EglBase eglBase, SurfaceViewRenderer surfaceViewRenderer) {
        surfaceViewRenderer.init(eglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                NativeLog.builder().context(sContextName).value("同屏_第一帧渲染完成").put("syncData", SyncData.stringify()).behavior();
            }

            @Override
            public void onFrameResolutionChanged(int i, int i1, int i2) {

            }
        });
        // Mirrored and aspect-fit so the whole frame shows; it keeps the screen on and draws its
        // surface above the window's other content.
        surfaceViewRenderer.setMirror(true);
        surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        surfaceViewRenderer.setKeepScreenOn(true);
        surfaceViewRenderer.setZOrderOnTop(true);
        surfaceViewRenderer.setZOrderMediaOverlay(true);
    }

    /**
     * Chooses between the remote video surface and the audio panel from SyncData.isVideoCall();
     * before the first build the views are null and nothing changes. In video mode the surface is
     * handed to JanusManager as the remote renderer.
     */
    public void refreshFloatView(){
        if (SyncData.isVideoCall()) {
            if (remoteSurfaceView != null) {
                remoteSurfaceView.setVisibility(View.VISIBLE);
                JanusManager.getInstance().setRemoteRender(remoteSurfaceView);
                flAudioContainer.setVisibility(View.GONE);
            }
        } else {
            if (remoteSurfaceView != null) {
                remoteSurfaceView.setVisibility(View.GONE);
                flAudioContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initMiniFloatLayout() {
        VideoAudioFloat videoAudioFloat = floatView.findViewById(R.id.vfv_float_container);
        videoAudioFloat.setVideoAudioFloatListener(new VideoAudioFloatListener() {
            @Override
            public void move(float x, float y) {
                windowLayoutParams.x = (int) x;
                windowLayoutParams.y = (int) y;
                updateWindowLayout();
            }

            @Override
            public void autoLeft(float distance) {
            }

            @Override
            public void autoRight(float distance) {
            }
        });
        videoAudioFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeLog.builder().context(sContextName).value("同屏_video点击全屏").put("syncData", SyncData.stringify()).behavior();
                hideFloatView();
                SyncFullFloatActivity.start(mContext);
            }
        });
    }

    private void updateWindowLayout() {
        try {
            // Only an attached view is updated; any window-manager exception is swallowed, so a
            // failed drag update is silent.
            if (floatView != null && floatView.isAttachedToWindow()) {
                mWindowManager.updateViewLayout(floatView, windowLayoutParams);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks the label on the calling thread, then sets one of two fixed texts on the main looper:
     * true selects the service-side text and false the user-side text.
     */
    public void displayRemoteOperate(final boolean service) {
        if (tvOperate != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tvOperate.setText(service ? "专家操作中..." : "用户操作中...");
                }
            });
        }
    }

    private void initWindowManager() {
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.packageName = mContext.getPackageName();
        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so key input stays with the app beneath; not touch-modal, so touches
        // outside the overlay reach other windows.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // From Android O, application overlays must use TYPE_APPLICATION_OVERLAY, and earlier
        // versions use TYPE_PHONE. Both need overlay permission, and a refused add is caught in
        // addFloatViewToWindow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starts at the top right, 96dp in from the right edge and 16dp below the status bar, both
        // converted by dp2px; drags move it from there.
        windowLayoutParams.x = DollyUtils.getScreenWidth(mContext) - DollyUtils.dp2px(96);
        windowLayoutParams.y = DollyUtils.getStatusBarHeight() + DollyUtils.dp2px(16);
        windowLayoutParams.format = PixelFormat.RGBA_8888;
    }

    /**
     * 开启或者关闭麦克风
     *
     * @param isMuted true 代表关闭麦克风，false 代表开启麦克风
     */
    public void toggleMicrophone(boolean isMuted) {
        // mContext is null before the first show and after destroy; the resulting exception is
        // caught here and logged.
        try {
            //获取AudioManager引用
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            //静音设置
            //true 代表关闭麦克风，false代表开启麦克风
            audioManager.setMicrophoneMute(isMuted);
        } catch (Exception e) {
            e.printStackTrace();
            NativeLog.builder().context(sContextName).value("同屏_关闭麦克风失败").put("syncData", SyncData.stringify()).behavior();
        }
    }

    public void destroyVideoAudioFloat() {
        // Pending messages and runnables, including the call-time tick and any queued show, are
        // dropped first; the release then runs on the main looper.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (remoteSurfaceView != null) {
                    remoteSurfaceView.release();
                }
                if (mEglBase != null) {
                    mEglBase.release();
                    mEglBase = null;
                }
                EventBus.getDefault().post(new BaseEvent("key_sync_screen_hangup", null));
                removeFloatView();
                mContext = null;
            }
        });
    }

    public void removeFloatView() {
        // Acts only on an attached view. Nulling floatView makes isInCall false and makes later
        // hide and show calls do nothing until the next build.
        if (mWindowManager != null && floatView != null && floatView.isAttachedToWindow()) {
            floatView.setVisibility(View.GONE);
            DLog.d("===>Janus", "挂断移除悬浮窗");
            mWindowManager.removeViewImmediate(floatView);
            floatView = null;
        }
    }

    public void hideFloatView() {
        if (floatView != null && floatView.isAttachedToWindow()) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void showFloatView() {
        if (floatView != null && floatView.isAttachedToWindow()) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A hidden overlay, as while the full-screen activity is open, also counts as not in a call.
     */
    public boolean isInCall() {
        return floatView != null && floatView.getVisibility() == View.VISIBLE;
    }

    public void addFloatViewToWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so it runs after the current build in showFloatWindow finishes. The tick
                // is started even when the add fails.
                try {
                    if (floatView != null) {
                        mWindowManager.addView(floatView, windowLayoutParams);
                    } else {
                        NativeLog.builder().context(sContextName).value("同屏_floatView为null").put("syncData",
                                SyncData.stringify()).behavior();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NativeLog.builder().context(sContextName).value("同屏_floatView添加异常").put("syncData", SyncData.stringify()).behavior();
                }
                handler.sendEmptyMessage(100);
            }
        });
    }

    /**
     * Null before the first show; after destroy it still refers to the released renderer.
     */
    public SurfaceViewRenderer getFloatSurfaceView() {
        return remoteSurfaceView;
    }
}
