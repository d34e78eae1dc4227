/*
 * Shows toasts from whatever thread calls. The short overloads fill in the application context and
 * the duration. The three-argument method then either shows the toast at once on the main thread
 * or posts the same toast there through one shared main-looper handler.
 */
package com.obroto.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.obroto.basectx.QApplication;

/**
 * Toasts from any thread; an empty text shows nothing.
 */
public class DollyToast {

    private static final String NET_ERROR = "网络异常，请稍后重试";
    /**
     * Bound to the main looper, so work posted from a background thread runs on the thread where
     * toasts may be made.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String text) {
        showToast(QApplication.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        showToast(QApplication.getContext(), text, duration);
    }

    public static void showToast(final Context context, final String text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the toast is shown synchronously. From any other thread it is queued,
        // so it appears only once the main thread handles the post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), text, duration).show();
                }
            });
        }
    }

    public static void showNetErrorToast() {
        // Uses the application context and the short duration.
        showToast(NET_ERROR);
    }

    public static void showNetErrorToast(Context context) {
        showToast(context, NET_ERROR, Toast.LENGTH_SHORT);
    }
}
