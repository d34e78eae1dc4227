package com.hy.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.hy.Project;
import com.hy.context.IHyWebView;
import com.hy.plugin.INativeResponse;

/**
 * Lets the page have the back key first: it is asked through "webview.onBackPressed"; a reply
 * with data true means the page handled it, anything else (or no reply within 300 ms) lets the
 * native back go on.
 */
public class BackEventHandler {
    public static final String HANDLER_NAME = "webview.onBackPressed";
    private static final long TIMEOUT = 300;

    public interface Result {
        void back();
    }

    public void handle(IHyWebView webView, final Result result) {
        Project project = webView == null ? null : webView.getProject();
        if (project == null) {
            result.back();
            return;
        }
        project.getBridge().requestTo(webView, HANDLER_NAME, new INativeResponse() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private boolean done = false;
            private final Runnable timeout = new Runnable() {
                @Override
                public void run() {
                    finish(false);
                }
            };

            @Override
            public void start() {
                handler.postDelayed(timeout, TIMEOUT);
            }

            @Override
            public void receive(JSONObject data) {
                handler.removeCallbacks(timeout);
                finish(data != null && data.getBooleanValue("data"));
            }

            private void finish(boolean handledByPage) {
                if (done) {
                    return;
                }
                done = true;
                if (!handledByPage) {
                    result.back();
                }
            }
        }, null);
    }
}
