/*
 * Static helpers for converting between dp and pixels with the system display density, reading the
 * full physical screen size, and restarting the app through the application context held in
 * AppGlobals.
 */
package com.cydarex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Process;
import android.view.WindowManager;

import com.cydarex.common.AppGlobals;

public class CommonUtil {

    /**
     * dp2px
     */
    public static int dp2px(int dp) {
        // Scales by density and truncates toward zero; at density 2.75, 10 dp gives 27.5, returned
        // as 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int px2dp(int px) {
        // Divides as a double and truncates; at density 3, 31 px gives 10.33, returned as 10.
        return (int)((1.0 * px / Resources.getSystem().getDisplayMetrics().density) );
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize reports the whole display, including the areas taken by system bars.
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * 重启app
     */
    public static void restartApp(){
        Context context = AppGlobals.sApplication;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The flag is needed because the start comes from the application context, not an
        // activity; the launch is requested first, then the current process is killed so the app
        // comes back up from its launcher activity in a new process.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }


}
