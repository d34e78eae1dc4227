/*
 * Shows the splash layout and, 500 ms after the view is created, tells a registered listener that
 * the splash is finished. The host can then call fadeOut to animate the container's alpha from 1
 * to 0 over 500 ms, and recycle to clear the container's children. The Handler made in
 * onCreateView drives the delayed notice. fadeOut and recycle both use splashContainer, so
 * onCreateView must have run before either is called.
 */
package com.obroto.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

/**
 * 启动页面：延时后通知启动结束，并提供渐变退场动画。
 */
public class SplashFragment extends Fragment {
    private Context mContext;
    /**
     * Stays null until setOnSplashFinishListener is called. If it is still null when the delayed
     * task runs, the finish notice is dropped and never sent again.
     */
    private OnSplashFinishListener onSplashFinishListener;
    private FrameLayout splashContainer;
    private Handler handler;

    public static SplashFragment getInstance(){
        return new SplashFragment();
    }


    public SplashFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-argument Handler binds to the looper of the thread calling onCreateView, so the
        // delayed Runnable runs on that same thread.
        handler = new Handler();
        mContext = getContext();

        // The inflated root is cast to FrameLayout, so the layout's root must be a FrameLayout or
        // this throws ClassCastException.
        splashContainer = (FrameLayout) inflater.inflate(R.layout.fragment_splash, container, false);
        splashContainer.findViewById(R.id.ll_splash_container).setVisibility(View.VISIBLE);
        // Each call to onCreateView posts its own delayed finish notice.
        delayToHomePage();
        return splashContainer;
    }

    //按屏幕宽度调整中间图片的高度
    private void fitImage(){
        ImageView imageView = splashContainer.findViewById(R.id.iv_splash_center);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is 67% of the screen width, truncated. For example, a width of 1080 gives
        // 723.6, stored as 723.
        layoutParams.height = (int)(DollyUtils.getScreenWidth(mContext) * 0.67);
        imageView.setLayoutParams(layoutParams);
    }

    private void delayToHomePage(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(onSplashFinishListener != null){
                    onSplashFinishListener.onSplashFinish();
                }
            }
        }, 500);
    }


/**
     * 设置渐变退场动画
     */
    public void fadeOut(Animator.AnimatorListener listener){
        ObjectAnimator anim = ObjectAnimator.ofFloat(splashContainer, "alpha", 1.0f, 0.0f);
        // 动画更新监听
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same animated value is also written by hand on each frame, alongside the
                // property animation of "alpha".
                splashContainer.setAlpha((Float) animation.getAnimatedValue());
            }
        };
        // 设置动画
        anim.addUpdateListener(updateListener);
        // The caller's listener gets the animator's start and end callbacks, so it learns when the
        // 500 ms fade completes.
        anim.addListener(listener);
        // 设置时长
        anim.setDuration(500);
        //开启动画
        anim.start();
    }


    //回收广告容器
    public void recycle(){
        // Only the children are removed; the container view itself stays in place.
        splashContainer.removeAllViews();
    }


    public void setOnSplashFinishListener(OnSplashFinishListener onSplashFinishListener) {
        this.onSplashFinishListener = onSplashFinishListener;
    }
}
