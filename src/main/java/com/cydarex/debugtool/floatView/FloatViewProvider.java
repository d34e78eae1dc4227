/*
 * Debug overlay. get wraps the activity's content FrameLayout, and showFloatingView adds a
 * semi-transparent black bar 80 dp below the top, or reuses the one it finds by tag. The provider
 * keeps no state besides the root, so a fresh instance per call still finds the same bar.
 */
package com.cydarex.debugtool.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydarex.common.utils.CommonUtil;
import com.cydarex.common.utils.CopyUtil;

/**
 * 调试用浮层：在页面上方显示当前网页的url，点击复制
 */
public class FloatViewProvider {
    private static final String TAG_FLOATING_VIEW = "TAG_URL_FLOATING_VIEW";
    private final FrameLayout rootView;

    private FloatViewProvider(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public static FloatViewProvider get(Activity activity) {
        return new FloatViewProvider((FrameLayout) activity.findViewById(android.R.id.content));
    }

    public void showFloatingView(final String url) {
        // Looking the bar up by tag keeps repeated calls from stacking a new bar each time.
        TextView floatingView = rootView.findViewWithTag(TAG_FLOATING_VIEW);
        if (floatingView == null) {
            floatingView = new TextView(rootView.getContext());
            floatingView.setTag(TAG_FLOATING_VIEW);
            floatingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            floatingView.setTextColor(Color.WHITE);
            floatingView.setBackgroundColor(Color.BLACK);
            floatingView.setAlpha(0.8f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            layoutParams.topMargin = CommonUtil.dp2px(80);
            rootView.addView(floatingView, layoutParams);
        }
        floatingView.setText(url);
        // Replaces the previous listener, so a tap copies the url passed in last.
        floatingView.setOnClickListener(v -> CopyUtil.copy(url));
    }
}
