/*
 * A load-more footer for the refresh layout library: a vertical column with a frame-animation
 * image above a status text, at least 60dp tall. The layout drives it through callbacks.
 * onStateChanged swaps the text and image visibility, onStartAnimator starts the animation,
 * onFinish stops it and shows the outcome, and setNoMoreData shows the end-of-list message. Drag
 * progress, primary colours and horizontal drag are ignored.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class DollyFooter extends LinearLayout implements RefreshFooter {


    private ImageView footerImage;
    private TextView footerText;

    private AnimationDrawable footerAnimation;

    public DollyFooter(Context context) {
        super(context);
        initView(context);
    }

    public DollyFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DollyFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        setGravity(Gravity.CENTER);

        footerImage = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        footerImage.setLayoutParams(layoutParams);
        footerImage.setImageResource(R.drawable.refresh_animation_list);
        footerImage.setVisibility(View.INVISIBLE);

        // The cast requires refresh_animation_list to be an animation-list drawable. This same
        // instance is started and stopped by the later callbacks.
        footerAnimation = (AnimationDrawable) footerImage.getDrawable();

        footerText = new TextView(context);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(0, DollyUtils.dp2px(5), 0, 0);
        footerText.setLayoutParams(layoutParams2);
        footerText.setTextColor(getResources().getColor(R.color.black));
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);


        addView(footerImage);
        addView(footerText);

        setMinimumHeight(DollyUtils.dp2px(60));



        setOrientation(LinearLayout.VERTICAL);

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content instead of staying fixed behind
        // it.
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
        footerAnimation.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Stopping leaves the current frame on screen. The image is hidden again only when the
        // state returns to None or PullUpToLoad.
        footerAnimation.stop();

        if (success){
            footerText.setText("加载完成");
        }else {
            footerText.setText("加载失败");
        }


        // Milliseconds the layout keeps the result text showing before closing the footer.
        return 500;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // ReleaseToLoad changes only the text and keeps the image as the previous state left it.
        // States not listed, such as the finishing ones, leave the view untouched, so the result
        // text from onFinish stays.
        switch (newState) {

            case None:
            case PullUpToLoad://上拉开始加载
                footerText.setText("上拉开始加载");
                footerImage.setVisibility(View.INVISIBLE);
                break;
            case Loading://正在加载
                footerText.setText("正在加载...");
                footerImage.setVisibility(View.VISIBLE);
                break;
            case ReleaseToLoad://释放立即加载
                footerText.setText("释放立即加载");
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {

        // The argument is not read: the no-more-data text is shown even for false. GONE also
        // removes the image's space until a Loading state makes it visible again.
        footerText.setText("没有更多数据");
        footerImage.setVisibility(View.GONE);


        return false;
    }
}
