/*
 * Applies one status bar look to an activity's window: a solid colour, optional layout under the
 * bar, and optional dark icons.
 */
package com.obroto.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of a screen.
 */
public class StatusBarUtil {

    /**
     * @param darkText   dark icons and text on the status bar (for light colours)
     * @param color      the status bar colour
     * @param fullScreen the content is laid out under the status bar
     */
    public static void setStatusBar(Activity activity, boolean darkText, int color, boolean fullScreen) {
        Window window = activity.getWindow();
        // A translucent status bar would override the solid colour, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so on older systems a
        // dark-text request is ignored.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces the whole system UI flag set, so flags set earlier on the decor view are
        // cleared.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
