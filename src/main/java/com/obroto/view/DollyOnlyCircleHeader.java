/*
 * A minimal pull-to-refresh header that shows only a small grey spinner, with no text or
 * state-dependent images. The spinner is a 16dp progress drawable placed 17dp below the top of a
 * column at least 40dp tall. The layout starts it through onStartAnimator and stops it in
 * onFinish, and the state, drag and colour callbacks are left empty.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.obroto.utils.DollyUtils;
import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class DollyOnlyCircleHeader extends LinearLayout implements RefreshHeader {

    private ProgressDrawable mProgressDrawable;

    public DollyOnlyCircleHeader(Context context) {
        super(context);
        initView(context);
    }

    public DollyOnlyCircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DollyOnlyCircleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        setMinimumHeight(DollyUtils.dp2px(40));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mProgressDrawable = new ProgressDrawable();
        // Opaque grey. setPrimaryColors is empty, so colours passed in by the layout don't change
        // it.
        mProgressDrawable.setColor(0xff999999);

        ImageView progressView = new ImageView(context);
        LayoutParams lpProgress = new LayoutParams(DollyUtils.dp2px(16), DollyUtils.dp2px(16));
        lpProgress.topMargin = DollyUtils.dip2px(17f);
        progressView.setLayoutParams(lpProgress);
        progressView.setImageDrawable(this.mProgressDrawable);

        addView(progressView);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgressDrawable.start();
    }



    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        mProgressDrawable.stop();
        // Milliseconds the layout waits after the spinner stops before closing the header.
        return 600;
    }


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * Left empty, so the header looks the same in every state apart from whether the spinner is
     * running.
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }
}
