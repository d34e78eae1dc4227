/*
 * Toggles a debug overlay inside the host FrameLayout between two states. One is a small
 * "DebugLog" label at the bottom-right; the other is a 200dp-high panel along the bottom that
 * holds the given RecyclerView and a "Close" label. Both views are built once and cached, so every
 * show and close call adds or removes the same instances. Tapping the label swaps it for the
 * panel, and tapping Close swaps back. The isOpen flag and lookups by tag keep either view from
 * being added twice and keep the label hidden while the panel is showing.
 */
package com.cydarex.debugtool.log;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydarex.common.utils.CommonUtil;

public class DebugViewPrinterProvider {

    /**
     * The tags let the show methods use findViewWithTag to check whether a view is already
     * attached to rootView.
     */
    private static final String TAG_FLOATING_VIEW = "TAG_FLOATING_VIEW";
    private static final String TAG_LOG_VIEW = "TAG_LOG_VIEW";

    private FrameLayout logView;
    private View floatingView;
    private RecyclerView recyclerView;
    private FrameLayout rootView;
    /**
     * True from the point the panel is added until closeLogView runs; while it is true,
     * showFloatingView returns early and taps on the label are ignored.
     */
    private boolean isOpen;

    /**
     * The recyclerView is moved into the log panel the first time the panel is shown, so at that
     * moment it must not already have a parent, or addView throws.
     */
    public DebugViewPrinterProvider(FrameLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public void showFloatingView() {
        if (rootView.findViewWithTag(TAG_FLOATING_VIEW) != null) {
            return;
        }

        if (isOpen) {
            return;
        }

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        //右下角
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        // genFloatingView returns the cached field, so this local and the view passed to addView
        // below are the same object, and the styling set here shows on the added view.
        View floatingView = genFloatingView();
        floatingView.setTag(TAG_FLOATING_VIEW);
        floatingView.setBackgroundColor(Color.BLACK);
        floatingView.setAlpha(0.8f);
        // This raises the label 200dp, the same as the log panel's height.
        layoutParams.bottomMargin = CommonUtil.dp2px(200);
        rootView.addView(genFloatingView(), layoutParams);
    }

    public void closeFloatingView() {
        rootView.removeView(genFloatingView());
    }

    /**
     * The label is built on the first call and kept in the field; later calls return that same
     * TextView with its listener already set.
     */
    private View genFloatingView() {
        if (floatingView != null) {
            return floatingView;
        }

        TextView floatingView = new TextView(rootView.getContext());
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the panel is closed, the label is removed before the panel is shown; while
                // the panel is open, a tap does nothing.
                if (!isOpen) {
                    closeFloatingView();
                    showLogView();
                }
            }
        });
        floatingView.setText("DebugLog");
        floatingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        floatingView.setTextColor(Color.WHITE);
        this.floatingView = floatingView;
        return floatingView;
    }

    private void showLogView() {
        if (rootView.findViewWithTag(TAG_LOG_VIEW) != null) {
            return;
        }

        // The panel spans the full width at a fixed 200dp height, pinned to the bottom of
        // rootView.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        CommonUtil.dp2px(200));
        layoutParams.gravity = Gravity.BOTTOM;

        // Both calls return the cached panel, so the tag lands on the view that is added.
        genLogView().setTag(TAG_LOG_VIEW);
        rootView.addView(genLogView(), layoutParams);

        isOpen = true;
    }

    private View genLogView() {
        if (logView != null) {
            return logView;
        }

        // The panel is built only once: a black FrameLayout with the recyclerView across the full
        // width and the Close label over its top-end corner.
        FrameLayout root = new FrameLayout(rootView.getContext());
        root.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the panel is cached, recyclerView is added to it only on the first call.
        root.addView(recyclerView, layoutParams);

        FrameLayout.LayoutParams closeParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        TextView close = new TextView(rootView.getContext());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeLogView clears isOpen first; if the flag were still true, showFloatingView
                // would return without restoring the label.
                closeLogView();
                showFloatingView();
            }
        });
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(close, closeParams);

        this.logView = root;
        return logView;
    }

    /**
     * 关闭Log视图
     */
    private void closeLogView() {
        isOpen = false;
        rootView.removeView(genLogView());
    }
}
