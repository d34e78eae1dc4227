/*
 * Spawns a small randomly chosen icon wherever a finger first touches this layout, then floats it
 * upward while swaying it sideways before removing it. All ten icons are decoded once when the
 * view is built and shared by every spawned view. Touch handling only starts the animation and
 * still passes the event on to the children as usual.
 */
package com.obroto.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.view.evaluate.ZanFloatEvaluator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ZanAnimLayout extends FrameLayout {
    /**
     * Filled once in initView with ten entries; makeAnimIcon picks one with nextInt(10), so the
     * list must hold at least ten bitmaps.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();
    private Random random;

    public ZanAnimLayout(@NonNull Context context) {
        this(context, null);
    }

    public ZanAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZanAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so the icons are decoded however the view is
        // created.
        initView();
    }

    private void initView(){
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_zan_1));
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_zan_2));
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_zan_3));
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_zan_4));
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_zan_5));
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_zan_6));
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_zan_7));
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_zan_8));
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_zan_9));
        mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_zan_10));
        random = new Random();
        // FrameLayout skips its own drawing by default; this lets the layout's onDraw run.
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The action is compared unmasked, so extra fingers (ACTION_POINTER_DOWN) spawn nothing;
        // only the first finger down does.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            makeAnimIcon(ev.getX(), ev.getY());
        }
        // The touch is never consumed here, so children behave as if this hook were absent.
        return super.dispatchTouchEvent(ev);
    }

    private void makeAnimIcon(float motionX, float motionY) {
        int index = random.nextInt(10);
        final ImageView imgView = new ImageView(getContext());
        imgView.setImageBitmap(mBitmaps.get(index));
        int w = DollyUtils.dp2px( 22);
        int h = DollyUtils.dp2px(22);
        LayoutParams layoutParams = new LayoutParams(w, h);
        // With default gravity, the margins place the icon's top-left corner at the touch point in
        // this layout's coordinates.
        layoutParams.leftMargin = (int) motionX;
        layoutParams.topMargin = (int) motionY;
        imgView.setLayoutParams(layoutParams);
        addView(imgView);


        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(imgView, "translationY",
                0f, -1000f - random.nextInt(200));
        translationYAnim.setDuration(2000);

        int rotationDirection = 1;
        int rotation = random.nextInt(2);
        // nextInt(2) returns 0 or 1, so each direction is equally likely; only the last sideways
        // keyframe uses it.
        if (rotation % 2 == 0) {
            rotationDirection = -1;
        }
        // Horizontal sway: left, right, back to center, then drift off to one side
        ZanFloatEvaluator evaluator = new ZanFloatEvaluator();
        // Six keyframes around the touch X. For motionX 100 they are 100, 61–70, 130–139, 100,
        // 31–50, and then 150–169 or 31–50.
        ValueAnimator translationXAnimator = ValueAnimator.ofObject(evaluator, motionX, motionX - 30 - random.nextInt(10), motionX + 30 + random.nextInt(10),
                motionX, motionX - 50 - random.nextInt(20), motionX + rotationDirection * (random.nextInt(20) + 50));
        translationXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();

                LayoutParams layoutParams = (LayoutParams) imgView.getLayoutParams();
                // Sideways motion moves the left margin instead of translationX, so every frame
                // triggers a new layout pass through setLayoutParams.
                layoutParams.leftMargin = value.intValue();
                imgView.setLayoutParams(layoutParams);
            }
        });
        translationXAnimator.setTarget(imgView);
        translationXAnimator.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators run for 2000 ms, so the set ends when the icon has finished both its rise
        // and its sway.
        animatorSet.playTogether(translationXAnimator, translationYAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each icon removes itself at the end, so repeated touches don't pile up child
                // views.
                removeView(imgView);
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

}
