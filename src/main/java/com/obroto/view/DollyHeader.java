/*
 * A pull-to-refresh header for the refresh layout library: a static picture and an animated frame
 * sequence stacked in the same spot, above a fixed-width status text, at least 60dp tall.
 * onStateChanged decides which picture shows and sets the prompt. onStartAnimator starts the frame
 * sequence, and onFinish stops it and shows the result text. Drag progress, primary colours and
 * horizontal drag are ignored.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obroto.dolly.R;
import com.obroto.monitor.frameAnim.AnimationsContainer;
import com.obroto.utils.DollyUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class DollyHeader extends LinearLayout implements RefreshHeader {


    private ImageView headerImage;
    private ImageView defaultImage;
    private TextView headerText;

    private AnimationsContainer.FramesSequenceAnimation headerLoadingAnim;

    public DollyHeader(Context context) {
        super(context);
        initView(context);
    }

    public DollyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DollyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        setGravity(Gravity.CENTER);

        headerImage = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(DollyUtils.dp2px(35), DollyUtils.dp2px(21));
        headerImage.setLayoutParams(layoutParams);
        // Hidden until the Refreshing state, when it replaces defaultImage. The frame sequence
        // created next paints into this view and is started and stopped by onStartAnimator and
        // onFinish.
        headerImage.setVisibility(View.INVISIBLE);


        //初始化加载帧动画
        headerLoadingAnim = AnimationsContainer.getInstance(R.array.header_loading_anim, 40).createProgressDialogAnim(headerImage);




        defaultImage = new ImageView(context);
        defaultImage.setImageDrawable(getResources().getDrawable(R.drawable.header_0));

        // Same 35x21dp size as the animation image, so the two overlap exactly when stacked.
        LayoutParams layoutParams3 = new LayoutParams(DollyUtils.dp2px(35), DollyUtils.dp2px(21));
        defaultImage.setLayoutParams(layoutParams3);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LayoutParams layoutParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layoutParams4);

        relativeLayout.addView(defaultImage);
        // Added second, so the animation image is drawn on top of the static one at the
        // RelativeLayout's top-left corner.
        relativeLayout.addView(headerImage);



        headerText = new TextView(context);
        // The fixed 100dp width with centred gravity keeps each prompt centred in the same box
        // regardless of its length.
        LayoutParams layoutParams2 = new LayoutParams(DollyUtils.dp2px(100), LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(0, DollyUtils.dp2px(5), 0, 0);
        headerText.setLayoutParams(layoutParams2);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(getResources().getColor(R.color.black_30));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);




        addView(relativeLayout);
        addView(headerText);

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
        // Translate makes the header move with the content.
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
        headerLoadingAnim.start();

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The animation image stays visible after stopping. The swap back to the static picture
        // happens when the state returns to None or PullDownToRefresh.
        headerLoadingAnim.stop();
        if (success){
            headerText.setText("刷新完成");
        }else {
            headerText.setText("刷新失败");
        }


        // Milliseconds the layout keeps the result text showing before closing the header.
        return 600;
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

        // None and PullDownToRefresh share one branch that restores the static picture, while
        // ReleaseToRefresh changes only the prompt. Any other state, such as the finishing ones,
        // leaves the view as it was, so the result from onFinish stays visible.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                headerText.setText("下拉刷新");
                headerImage.setVisibility(View.INVISIBLE);
                defaultImage.setVisibility(View.VISIBLE);

                break;
            case Refreshing:
                headerText.setText("  刷新中  ");
                headerImage.setVisibility(View.VISIBLE);

                defaultImage.setVisibility(View.INVISIBLE);

                break;
            case ReleaseToRefresh:
                headerText.setText("松手刷新");
                break;
        }
    }
}
