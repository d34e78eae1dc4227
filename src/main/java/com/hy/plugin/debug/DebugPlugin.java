/*
 * Lets a page send debug messages outside release builds. Each debug.log message is timestamped
 * and appended to DebugInfoActivity, and when log printing is enabled it is also shown as a toast
 * on the main thread.
 */
package com.hy.plugin.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hy.debug.DebugSettingHelper;
import com.hy.debug.fragment.DebugInfoActivity;
import com.hy.env.HyEnvManager;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugPlugin implements HyPlugin {
    private Toast toast = null;
    /**
     * Bound to the main looper, so toasts are created and the toast field is touched only on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    @PluginAnnotation(name = "debug.log")
    public void receiveJsMsg(JSResponse resp, String action) {

        // Release builds refuse every action with error -1 before any parameter is read.
        if (HyEnvManager.getInstance().getHyEnv().isRelease()) {
            if (resp != null)
                resp.error(-1, "Online invode refused!", null);
            return;
        }

        ContextParam cp = resp.getContextParam();
        if ("debug.log".equals(action)) {
            // Missing data or a missing message yields an empty string rather than null.
            final String msg = cp.data != null && cp.data.get("message") != null ? cp.data.get("message").toString() : "";
            // Returns without any response when the debug switch is off.
            if (HyEnvManager.getInstance().getHyEnv().isRelease() || !DebugSettingHelper.isDebugOpen())//正式环境不执行
                return;
            if (DebugSettingHelper.isPrintLog()) {
                toastSth(resp.getContextParam().hyView.getContext(), msg);
            }
            // Entries read like 14:03:07 | hello, with the hour in 24-hour form.
            DebugInfoActivity.addString(0, new SimpleDateFormat("HH:mm:ss", Locale.CHINESE).format(new Date(System.currentTimeMillis())) + " | " + msg);
        }

    }

    public void toastSth(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast keeps only the latest message on screen instead of
                // queuing them.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {
    }
}
