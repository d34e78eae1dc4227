/*
 * Shows a long toast from any thread by posting to the main looper. The posted task cancels the
 * previous toast first, so rapid calls replace each other rather than queue, and the static field
 * is touched only on the main thread.
 */
package com.hy.debug.fragment.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * @functionDesc：在主线程显示Toast，显示前取消上一个Toast
 */
public class ToastUtil {

    private static Toast toast;
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void toastSth(final Context context, final String con) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, con, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
