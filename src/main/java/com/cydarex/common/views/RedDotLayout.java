/*
 * A FrameLayout that can show a single text badge pinned to its top-right corner. setRedDot
 * creates the badge TextView on its first call and later only updates its margins and text, read
 * hides it, and onLayout places it after the normal child layout. The badge background comes from
 * the rdl_dot_background attribute.
 */
package com.cydarex.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydarex.common.utils.CommonUtil;
import com.rjp.common.R;

public class RedDotLayout extends FrameLayout {

    private TextView tvRedDot;
    /**
     * Drawable resource id for the badge, read once at construction.
     */
    private int dotBackground;
    private Context mContext;

    public RedDotLayout(@NonNull Context context) {
        this(context,null);
    }

    public RedDotLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RedDotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.RedDotLayout);
        if (ta != null) {
            // Falls back to the library's own shape drawable when the attribute is not set.
            dotBackground = ta.getResourceId(R.styleable.RedDotLayout_rdl_dot_background, R.drawable.shape_ff5e00_ff5e00_100dp);
            ta.recycle();
        }
        // Lets the badge draw past this layout's bounds, for example when negative margins push it
        // outward.
        setClipChildren(false);
    }

        @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (tvRedDot != null){
            LayoutParams params = (LayoutParams) tvRedDot.getLayoutParams();
            // Overrides the position FrameLayout gave the badge: its right edge sits rightMargin
            // pixels inside this layout's right edge and its top sits topMargin pixels down, at
            // the size it was laid out with.
            tvRedDot.layout(getMeasuredWidth() - tvRedDot.getWidth() - params.rightMargin,
                    params.topMargin,
                    getMeasuredWidth() - params.rightMargin,
                    params.topMargin + tvRedDot.getHeight());
        }
    }

    public void setRedDot(String count,int textSize, int dotHeight){
        setRedDot(count,textSize, dotHeight, 0,0);
    }

    /**
     * textSize and dotHeight are in dp and used only when the badge is first created; margins are
     * raw pixels and applied on every call. A null count shows an empty badge.
     */
    public void setRedDot(String count, int textSize, int dotHeight, int topMargin, int rightMargin) {
        if (count == null) count = "";
        LayoutParams layoutParams;
        if (null == tvRedDot) {
            tvRedDot = new TextView(getContext());
            tvRedDot.setLines(1);
            tvRedDot.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
            tvRedDot.setTextColor(Color.WHITE);
            // Minimum width equals the height, so short text still gives a badge at least as wide
            // as it is tall; dotHeight 16 at density 2 is 32 px high and at least 32 px wide.
            tvRedDot.setMinWidth(CommonUtil.dp2px(dotHeight));
            tvRedDot.setGravity(Gravity.CENTER);
            tvRedDot.setIncludeFontPadding(false);
            tvRedDot.setBackgroundResource(dotBackground);
            tvRedDot.setPadding(CommonUtil.dp2px(2), 0, CommonUtil.dp2px(2), 0);
            layoutParams =  new LayoutParams(LayoutParams.WRAP_CONTENT,CommonUtil.dp2px(dotHeight));
            tvRedDot.setLayoutParams(layoutParams);
            addView(tvRedDot);
        }else {
            layoutParams = (LayoutParams) tvRedDot.getLayoutParams();
        }
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        tvRedDot.setLayoutParams(layoutParams);
        tvRedDot.setText(count);
        tvRedDot.setVisibility(VISIBLE);

    }

    /**
     * Clears and hides the badge without removing it; the next setRedDot shows it again with the
     * same size and style.
     */
    public void read() {
        if (null != tvRedDot) {
            tvRedDot.setText("");
            tvRedDot.setVisibility(GONE);
        }
    }
}
