/*
 * Adapts QScrollview's scroll-change callback to an interface of this class.
 * setOnObservableScrollViewScrollChanged wraps the given listener in an OnScrollChangedLister that
 * forwards all four offsets unchanged and in the same order.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lantalio.framework.view.QScrollview;

/**
 * QScrollview under the name and listener the college page uses: each scroll change is passed to
 * the OnHoldTabScrollViewScrollChanged listener.
 */
public class HoldTabScrollView extends QScrollview {

    public interface OnHoldTabScrollViewScrollChanged {
        /**
         * Receives the new x and y scroll offsets first, then the previous x and y, in the order
         * the wrapper passes them.
         */
        void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt);
    }

    public HoldTabScrollView(Context context) {
        super(context);
    }

    public HoldTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoldTabScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnObservableScrollViewScrollChanged(final OnHoldTabScrollViewScrollChanged listener) {
        // A null listener is passed through as null rather than wrapped, so clearing works and the
        // wrapper never calls a null target.
        setScrollChangedLister(listener == null ? null : new OnScrollChangedLister() {
            @Override
            public void onScrollChanged(int offsetX, int offsetY, int oldOffsetX, int oldOffsetY) {
                listener.onObservableScrollViewScrollChanged(offsetX, offsetY, oldOffsetX, oldOffsetY);
            }
        });
    }
}
