/*
 * A PopupWindow that fades its activity's whole window while it is shown as a drop-down, and
 * restores full opacity when it is dismissed.
 */
package com.obroto.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow that dims the activity behind it while it shows and restores it on dismiss.
 */
public class AlphaPopupWindow extends PopupWindow {
    private static final float DIM_ALPHA = 0.6f;
    private final Activity activity;

    public AlphaPopupWindow(Activity activity, View contentView, int width, int height) {
        super(contentView, width, height);
        this.activity = activity;
        // The restoring listener is registered once here; a listener set later through
        // setOnDismissListener takes its place.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Only this overload dims the window; the other show methods leave it unchanged.
        setWindowAlpha(DIM_ALPHA);
    }

    private void setWindowAlpha(float alpha) {
        // The alpha in the activity window's attributes fades the whole window, and setAttributes
        // applies the change.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
