/*
 * Animation helpers for page transitions and for sliding a header view in and out. The activity
 * methods pass resource ids to overridePendingTransition. getAnimate maps animation names to enter
 * and exit ids from HyAnimationUtil. showHeader and hideHeader slide headerView by 50dp while its
 * height is grown temporarily. When the slide ends they update AnimationStatus and answer the JS
 * request id through HyView, so headerView must be a HyView whose height is already laid out.
 */
package com.garralia.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.garralia.view.HyView;
import com.hy.util.animation.HyAnimationUtil;

public class AnimationTool {
    /**
     * activity 自定义动画进入
     */
    public static void activityEnter(Activity activity, int custom_enter_anim_id) {
        // A resource id of 0 means no animation, so the outgoing activity is left still here;
        // activityExit does the same for the incoming side.
        activity.overridePendingTransition(custom_enter_anim_id, 0);
    }

    /**
     * activity 自定义动画退出
     */
    public static void activityExit(Activity activity, int custom_exit_anim_id) {
        activity.overridePendingTransition(0, custom_exit_anim_id);
    }

    /**
     * activity 自定义进出动画
     *
     * @param activity  需要做动画处理的activity
     * @param enter_res 进入动画的资源ID
     * @param exit_res  退出动画的资源ID
     */
    public static void activityAnimate(Activity activity, int enter_res, int exit_res) {
        activity.overridePendingTransition(enter_res, exit_res);
    }

    /**
     * HyView展现动画
     *
     * @param headerView    需要进行动画处理的HyView
     * @param navHeaderView 标题栏头部
     * @param duration      动画时间
     * @param id            执行成功后回调
     */
    public static void showHeader(final View headerView, final View navHeaderView,
                                  int duration, final String id, final AnimationStatus animationStatus) {
        // This is 50dp converted to pixels for the screen, for example 150 px at density 3.0. It
        // is both the slide distance and the temporary extra height.
        final float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f,
                headerView.getContext().getResources().getDisplayMetrics());

        // The nav header is made visible first, so it is part of what slides into view.
        navHeaderView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        // The height is grown by the margin and the view is offset up by the same margin, so the
        // bottom edge stays where it was when the slide starts.
        layoutParams.height = (int) (headerView.getHeight() + margin);
        headerView.setLayoutParams(layoutParams);

        //移到正常位置以外
        ObjectAnimator moveToOuter = ObjectAnimator.ofFloat(headerView, "translationY", -margin);
        // This zero-length animator applies the -margin offset at once. Because it starts before
        // the main animator, the slide begins from there.
        moveToOuter.setDuration(0);
        moveToOuter.start();

        //移动到正常位置
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(headerView, "translationY", 0f);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animationStatus.setStatus(AnimationStatus.WILL_SHOW);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // This undoes the earlier growth: a height of 250 with a margin of 150 is set back
                // to 100.
                int height = headerView.getHeight();
                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                layoutParams.height = (int) (height - margin);
                headerView.setLayoutParams(layoutParams);
                ((HyView) headerView).responseSuccess(id, null);
                animationStatus.setStatus(AnimationStatus.SHOW);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        objectAnimator.start();
    }

    /**
     * 退出动画效果
     *
     * @param headerView    需要进行动画处理的HyView
     * @param id            执行成功后回调
     * @param duration      动画时间
     * @param navHeaderView 标题栏头部
     */
    public static void hideHeader(final View headerView, final View navHeaderView,
                                  int duration, final String id, final AnimationStatus animationStatus) {
        final float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f,
                headerView.getContext().getResources().getDisplayMetrics());

        // The height is grown by the margin, as in showHeader, and onAnimationEnd removes the
        // growth again.
        int height = headerView.getHeight();
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        layoutParams.height = (int) (height + margin);
        headerView.setLayoutParams(layoutParams);

        //移除正常位置
        ObjectAnimator moveToOuter = ObjectAnimator.ofFloat(headerView, "translationY", -margin);
        moveToOuter.setDuration(duration);
        moveToOuter.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animationStatus.setStatus(AnimationStatus.WILL_HIDE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                //移动至正常位置
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(headerView, "translationY", 0f);
                objectAnimator.setDuration(0);
                objectAnimator.start();

                navHeaderView.setVisibility(View.GONE);

                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                layoutParams.height = (int) (headerView.getHeight() - margin);
                headerView.setLayoutParams(layoutParams);

                ((HyView) headerView).responseSuccess(id, null);
                // A cancelled slide never reaches this line, so the status stays willHide and the
                // request goes unanswered.
                animationStatus.setStatus(AnimationStatus.HIDE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        moveToOuter.start();
    }

    /**
     * Returns {enter, exit} resource ids. A null, empty or unknown name selects moveFromRight. The
     * names match those produced by ParamTransform.changeAnimationToOld.
     */
    public static int[] getAnimate(String animate) {
        HyAnimationUtil hyAnimationUtil = HyAnimationUtil.getInstance();
        int enter;
        int exit;
        if (TextUtils.isEmpty(animate)) {
            animate = "moveFromRight";
        }
        if ("moveFromBottom".equals(animate)) {
            enter = hyAnimationUtil.slideInBottom();
            exit = hyAnimationUtil.slideOutBottom();
        } else if ("moveFromTop".equals(animate)) {
            enter = hyAnimationUtil.slideInTop();
            exit = hyAnimationUtil.slideOutTop();
        } else if ("moveFromLeft".equals(animate)) {
            enter = hyAnimationUtil.slideInLeft();
            exit = hyAnimationUtil.slideOutLeft();
        } else if ("none".equals(animate)) {
            enter = hyAnimationUtil.slideInNone();
            exit = hyAnimationUtil.slideOutNone();
        } else {//默认moveFromRight
            enter = hyAnimationUtil.slideInRight();
            exit = hyAnimationUtil.slideOutRight();
        }
        return new int[]{enter, exit};
    }

}
