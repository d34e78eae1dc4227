/*
 * Makes its content a draggable card. Each move shifts the view's translation by the finger's raw
 * delta and tilts it by the horizontal distance from the touch-down point. On release or cancel,
 * executeAnim picks end values from the current tilt and vertical offset through getEndX, getEndY
 * and getEndRotate. Over 500 ms it then either throws the card away at ±90 degrees or springs it
 * back to the origin. The listener hears when that animation ends and whether the card left; a new
 * touch cancels a running animation so the card can be grabbed mid-flight.
 */
package com.obroto.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.utils.DollyUtils;

public class TouchMoveLayout extends FrameLayout {
    /**
     * Raw position of the previous event, updated after each move so that offsets are per-event
     * deltas.
     */
    private float downX;
    private float downY;
    /**
     * Raw position at touch-down, kept because the tilt depends on the total horizontal drag.
     */
    private float startX;
    private float startY;

    private int screenWidth;
    private int halfScreenWidth;

    /**
     * Measured size recorded in onSizeChanged, used to push thrown cards past the edge.
     */
    private int layoutWidth,layoutHeight;
    private AnimatorSet animatorSet;
    private OnTopicAnimListener onTopicAnimListener;

    public TouchMoveLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TouchMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TouchMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        screenWidth = DollyUtils.getScreenWidth(context);
        halfScreenWidth = screenWidth / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutWidth = getMeasuredWidth();
        layoutHeight = getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getRawX();
        float y = ev.getRawY();

        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Listeners are removed first because cancel also fires onAnimationEnd, which
                // would otherwise report a finished throw to the listener.
                if (animatorSet != null && animatorSet.isRunning()){
                    animatorSet.removeAllListeners();
                    animatorSet.cancel();
                }
                downX = x;
                downY = y;
                startX = x;
                startY = y;
                // Keeps ancestors from intercepting the drag until it ends.
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float xOffset = x - downX;
                float yOffset = y - downY;

                float endX = getTranslationX() + xOffset;
                float endY = getTranslationY() + yOffset;

                Log.d("===>touch", String.format("触摸 的x = %s y = %s", endX, endY));
                setTranslationX(endX);
                setTranslationY(endY);

                // tilt up to 30 degrees per half screen width dragged
                setRotation((x - startX) * 30f / halfScreenWidth);

                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = x;
                downY = y;
                requestDisallowInterceptTouchEvent(false);
                executeAnim();
                break;
        }

        return true;
    }

    private void executeAnim(){
        float fromTranslationX = getTranslationX();
        float fromTranslationY = getTranslationY();
        float fromRotate = getRotation();

        // End values are chosen from the tilt and vertical offset at release, and the three
        // animators then run together with one duration and interpolator.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "translationX", fromTranslationX, getEndX(fromTranslationY, fromRotate));
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", fromTranslationY, getEndY(fromTranslationY, fromRotate));
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", fromRotate, getEndRotate(fromTranslationY, fromRotate));

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(translationX, translationY, rotation);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onTopicAnimListener != null){
                    // A card that came back ends at rotation 0 and reports false; a thrown card
                    // ends at -90 or 90 and reports true.
                    onTopicAnimListener.onAnimEnd(getRotation() != 0);
                }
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
     * Rule shared by the three end getters: a tilt below -25 throws left and a tilt of 25 or more
     * throws right. A smaller tilt throws in its own direction only if the card was dragged more
     * than 300 pixels down, and otherwise returns it to 0. Dragging a quarter screen right gives
     * 15 degrees, so with translationY 100 the card springs back.
     */
    private float getEndX(float startY, float startRotate){
        if (startRotate < -25){
            return -layoutHeight * 2;
        }else if (startRotate >= -25 && startRotate < 0){
            if (startY > 300){
                return -layoutHeight * 2;
            }else {
                return 0;
            }
        }else if (startRotate >= 0 && startRotate < 25){
            if (startY > 300){
                return layoutWidth + layoutHeight * 2;
            }else {
                return 0;
            }
        }else {
            return layoutWidth + layoutHeight * 2;
        }
    }

    private float getEndY(float startY, float startRotate){
        if (startRotate < -25){
            return layoutHeight * 2 + layoutWidth;
        }else if (startRotate >= -25 && startRotate < 0){
            if (startY > 300){
                // In the moderate-tilt throws the current offset is added, so the card keeps
                // moving down from where it was released.
                return startY + layoutHeight * 2 + layoutWidth;
            }else {
                return 0;
            }
        }else if (startRotate >= 0 && startRotate < 25){
            if (startY > 300){
                return startY + layoutHeight * 2 + layoutWidth;
            }else {
                return 0;
            }
        }else {
            return layoutHeight * 2 + layoutWidth;
        }
    }

    private float getEndRotate(float startY, float startRotate){
        if (startRotate < -25){
            return -90;
        }else if (startRotate >= -25 && startRotate < 0){
            if (startY > 300){
                return -90;
            }else {
                return 0;
            }
        }else if (startRotate >= 0 && startRotate < 25){
            if (startY > 300){
                return 90;
            }else {
                return 0;
            }
        }else {
            return 90;
        }
    }

    public void setOnTopicAnimListener(OnTopicAnimListener onAnimListener) {
        this.onTopicAnimListener = onAnimListener;
    }
}
