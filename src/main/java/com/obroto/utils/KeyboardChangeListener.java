/*
 * Checks one activity's content view on every global layout and reports only changes between
 * keyboard shown and hidden to a single listener. destroy must be called to unregister from the
 * view tree observer.
 */
package com.obroto.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard of a screen shows or hides, from the visible height of its
 * content.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean show, int keyboardHeight);
    }

    private final View contentView;
    private KeyBoardListener keyBoardListener;
    /**
     * Last reported state. The callback fires only when this changes, not on every layout.
     */
    private boolean showing;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = contentView.getRootView().getHeight();
        // The area below the visible frame counts as the keyboard: a 2400-pixel root with a
        // visible bottom of 1500 gives 900, which is more than 600, so it reports shown.
        int keyboardHeight = screenHeight - visible.bottom;
        // Less than a quarter of the screen is taken by navigation bars, not a keyboard.
        boolean show = keyboardHeight > screenHeight / 4;
        if (show != showing) {
            showing = show;
            if (keyBoardListener != null) {
                // A hide is reported with height 0.
                keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }

    public void destroy() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // After this the activity's view tree no longer calls back, and the listener is released.
        keyBoardListener = null;
    }
}
