/*
 * Shows a loading indicator: a frame-animated camel over a scrolling row of city images, with a
 * label that moves to faster animations the longer the view stays visible. Attaching or becoming
 * visible calls startWorkingCamelAnimation, which posts to the main thread to start the frame
 * animation and queue two delayed messages on a per-instance background HandlerThread. MyHandler
 * receives those messages on that thread and calls changeWalkingCamelAnimation, which posts back
 * to the main thread to swap the camel drawable and the label. All posted work on workingCamel
 * runs under a lock on LoadingView.class, and onDetachedFromWindow nulls it under the same lock,
 * so runnables still queued after detach do nothing.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

import java.lang.ref.WeakReference;

public class LoadingView extends FrameLayout {
    private ImageView workingCamel;
    private TextView tvLoadingText;
    private MarqueeView marqueeView;


    /**
     * Started in the constructor and its looper quit on detach; its only job is delivering the
     * delayed speed-change messages.
     */
    private HandlerThread mHandlerThread = new HandlerThread("timeout_thread");
    private Handler handler;
    /**
     * Each value serves both as Message.what and as the mode argument of
     * changeWalkingCamelAnimation, and MyHandler passes it through unchanged.
     */
    public static final int MESSAGE_CHANGE_FAST = 257;
    public static final int MESSAGE_CHANGE_VERY_FAST = 258;
    /**
     * When false, the delayed messages are still delivered but change nothing, so the camel keeps
     * its normal animation.
     */
    private boolean changeAni = true;

    /**
     * normalText is restored whenever the view becomes visible; the other two are shown by
     * changeWalkingCamelAnimation.
     */
    private CharSequence normalText = new SpannableString("努力加载中...");
    private CharSequence fastText = new SpannableString("疯狂加载中...");
    private CharSequence veryFastText = new SpannableString("玩命加载中...");

    // delays in ms before switching to the fast and very fast animation
    private int timeToRunfast = 2800, timeToRunVeryfast = 5500;

    /**
     * Drawable and text changes are posted here because the delayed messages arrive on
     * mHandlerThread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void setChangeAni(boolean changeAni) {
        this.changeAni = changeAni;
    }

    /**
     * Also shows the text at once, so tvLoadingText must already have been set through
     * setTvLoadingText.
     */
    public void setNormalText(CharSequence normalText) {
        this.normalText = normalText;
        tvLoadingText.setText(normalText);
    }

    public void setFastText(CharSequence fastText) {
        this.fastText = fastText;
    }

    public void setVeryFastText(CharSequence veryFastText) {
        this.veryFastText = veryFastText;
    }

    /**
     * Nothing else in this class assigns tvLoadingText; while it is null, the null-checked label
     * updates are skipped.
     */
    public void setTvLoadingText(TextView tvLoadingText) {
        this.tvLoadingText = tvLoadingText;
    }

    /**
     * Both delays count from the same startWorkingCamelAnimation call: with the defaults 2800 and
     * 5500, the fast switch comes at 2.8 s and the very fast one 2.7 s later.
     */
    public void setTimeToRunfast(int timeToRunfast) {
        this.timeToRunfast = timeToRunfast;
    }

    public void setTimeToRunVeryfast(int timeToRunVeryfast) {
        this.timeToRunVeryfast = timeToRunVeryfast;
    }

    private String textFast;
    private String textVeryFast;

    public void setTextFast(String fastText) {
        this.textFast = fastText;
    }

    public void setTextVeryFast(String veryFastText) {
        this.textVeryFast = veryFastText;
    }

    /**
     * The superclass gets the application context while inflation uses the given one. The thread
     * must be started first, because getLooper returns null for an unstarted HandlerThread. In
     * edit mode nothing is inflated.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        mHandlerThread.start();
        handler = new MyHandler(this, mHandlerThread.getLooper());
        if (!isInEditMode()) {
            inflaterNetWorkLoadingIndicatorLayout(context);
        }
    }

    /**
     * The camel's background must be an AnimationDrawable, since every start, stop and switch
     * casts it.
     */
    private void inflaterNetWorkLoadingIndicatorLayout(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pub_fw_loading_view, this);
        workingCamel = findViewById(R.id.pub_fw_loading_view_camel);
        marqueeView = findViewById(R.id.marquee_view);
        initMarqueeView();
    }

    /**
     * Queues five identical 200 dp wide, full-height city images, stretched with FIT_XY, then sets
     * the marquee's speed, direction and zero spacing.
     */
    private void initMarqueeView() {
        ImageView cityImageOne = new ImageView(getContext());
        cityImageOne.setImageResource(R.drawable.pub_fw_city_background_new);
        cityImageOne.setLayoutParams(new FrameLayout.LayoutParams(DollyUtils.dip2px(200), -1));
        cityImageOne.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView cityImage2 = new ImageView(getContext());
        cityImage2.setImageResource(R.drawable.pub_fw_city_background_new);
        cityImage2.setLayoutParams(new LayoutParams(DollyUtils.dip2px(200), -1));
        cityImage2.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView cityImage3 = new ImageView(getContext());
        cityImage3.setImageResource(R.drawable.pub_fw_city_background_new);
        cityImage3.setLayoutParams(new LayoutParams(DollyUtils.dip2px(200), -1));
        cityImage3.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView cityImage4 = new ImageView(getContext());
        cityImage4.setImageResource(R.drawable.pub_fw_city_background_new);
        cityImage4.setLayoutParams(new LayoutParams(DollyUtils.dip2px(200), -1));
        cityImage4.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView cityImage5 = new ImageView(getContext());
        cityImage5.setImageResource(R.drawable.pub_fw_city_background_new);
        cityImage5.setLayoutParams(new LayoutParams(DollyUtils.dip2px(200), -1));
        cityImage5.setScaleType(ImageView.ScaleType.FIT_XY);

        marqueeView.addViewInQueue(cityImageOne);
        marqueeView.addViewInQueue(cityImage2);
        marqueeView.addViewInQueue(cityImage3);
        marqueeView.addViewInQueue(cityImage4);
        marqueeView.addViewInQueue(cityImage5);
        marqueeView.setScrollSpeed(4);
        marqueeView.setScrollDirection(1);
        marqueeView.setViewMargin(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // workingCamel is looked up again here because an earlier detach nulls it. cityBackground
        // is assigned only here, so it is null before the first attach.
        if (workingCamel == null) {
            workingCamel = findViewById(R.id.pub_fw_loading_view_camel);
        }
        if (cityBackground == null) {
            cityBackground = findViewById(R.id.pub_fw_loading_view_city_bg);
        }
        // A hidden view is started later by setVisibility or onVisibilityChanged.
        if (getVisibility() == View.VISIBLE) {
            startWorkingCamelAnimation();
        }
    }

    /**
     * The marquee starts at once, but the camel work is posted, so it runs on the main thread
     * after the current main-thread work, including the background reset in onVisibilityChanged.
     * Each call queues a new pair of delayed messages.
     */
    public void startWorkingCamelAnimation() {
        if (workingCamel != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // workingCamel is rechecked under the lock because the view may have been
                    // detached between the post and the run.
                    synchronized (LoadingView.class) {
                        if (workingCamel != null) {
                            AnimationDrawable drawable = (AnimationDrawable) workingCamel.getBackground();
                            drawable.start();
                            Message message2 = Message.obtain();
                            message2.what = MESSAGE_CHANGE_FAST;
                            handler.sendMessageDelayed(message2, timeToRunfast);

                            Message message3 = Message.obtain();
                            message3.what = MESSAGE_CHANGE_VERY_FAST;
                            handler.sendMessageDelayed(message3, timeToRunVeryfast);
                        }
                    }
                }
            });
        }
        if (marqueeView != null) {
            marqueeView.startScroll();
        }
    }

    /**
     * Called from MyHandler on the background thread. It only posts, so the drawable and text
     * change happen on the main thread.
     */
    public void changeWalkingCamelAnimation(final int mode) {
        if (workingCamel == null) {
            return;
        }


        if (changeAni) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (LoadingView.class) {
                        if (workingCamel != null) {
                            // The old animation is stopped before the background is replaced, then
                            // the new one is started, so only one frame animation runs.
                            if (mode == MESSAGE_CHANGE_FAST) {
                                if (tvLoadingText != null) {
                                    tvLoadingText.setText(fastText);
                                }
                                ((AnimationDrawable) workingCamel.getBackground()).stop();
                                workingCamel.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pub_fw_loading_fast));
                                ((AnimationDrawable) workingCamel.getBackground()).start();
                            } else if (mode == MESSAGE_CHANGE_VERY_FAST) {
                                if (tvLoadingText != null) {
                                    tvLoadingText.setText(veryFastText);
                                }
                                ((AnimationDrawable) workingCamel.getBackground()).stop();
                                workingCamel.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pub_fw_loading_very_fast));
                                ((AnimationDrawable) workingCamel.getBackground()).start();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Queued speed-change messages are not removed here; only onDetachedFromWindow removes them.
     */
    public void stopWorkingCamelAnimation() {
        if (workingCamel != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (LoadingView.class) {
                        if (workingCamel != null) {
                            final AnimationDrawable drawable = (AnimationDrawable) workingCamel.getBackground();
                            drawable.stop();
                        }
                    }
                }
            });
        }
        if (marqueeView != null) {
            marqueeView.stopScroll();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Changes reported for the root view itself are skipped. On show, the normal drawable is
        // set synchronously and the posted start then applies to it.
        if (changedView != getRootView()) {
            if (visibility != View.VISIBLE) {
                stopWorkingCamelAnimation();
            } else {
                startWorkingCamelAnimation();
                if (tvLoadingText != null) {
                    tvLoadingText.setText(normalText);
                }
                if (workingCamel != null) {
                    workingCamel.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pub_fw_loading_normal));
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so repeated calls with the same value queue no extra
        // messages.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility != View.VISIBLE) {
                stopWorkingCamelAnimation();
            } else {
                startWorkingCamelAnimation();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopWorkingCamelAnimation();
        // Pending speed changes are removed before the looper quits.
        handler.removeMessages(MESSAGE_CHANGE_FAST);
        handler.removeMessages(MESSAGE_CHANGE_VERY_FAST);
        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            mHandlerThread.getLooper().quit();
        }
        synchronized (LoadingView.class) {
            // Posted runnables that have not run yet will see null and skip all drawable work.
            workingCamel = null;
        }
    }

    /**
     * Runs on mHandlerThread's looper. The weak reference stops queued delayed messages from
     * keeping a released view reachable, and unknown codes are ignored.
     */
    static class MyHandler extends Handler {

        private final WeakReference<LoadingView> loadingViewWeakReference;

        public MyHandler(LoadingView loadingView, Looper looper) {
            super(looper);
            loadingViewWeakReference = new WeakReference<>(loadingView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_CHANGE_FAST) {
                if (loadingViewWeakReference.get() == null) {
                    return;
                }
                loadingViewWeakReference.get().changeWalkingCamelAnimation(MESSAGE_CHANGE_FAST);
            } else if (msg.what == MESSAGE_CHANGE_VERY_FAST) {
                if (loadingViewWeakReference.get() == null) {
                    return;
                }
                loadingViewWeakReference.get().changeWalkingCamelAnimation(MESSAGE_CHANGE_VERY_FAST);
            }
        }
    }

    private RotateCityBackground cityBackground;

    public RotateCityBackground getCityBackground() {
        return cityBackground;
    }

    /**
     * Unlike stopWorkingCamelAnimation, this also stops the city background's redraw task.
     */
    public void stopAnimations() {
        if (cityBackground != null) {
            cityBackground.stopScheduleReDrawTask();
        }
        stopWorkingCamelAnimation();
    }
}
