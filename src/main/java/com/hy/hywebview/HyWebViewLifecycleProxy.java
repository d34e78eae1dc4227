/*
 * Fans out web view lifecycle events to every listener held by the WebViewLifecycleControler
 * singleton, skipping null entries. onCreate and onDestroy forward on every call. onStart forwards
 * only the first time for each proxy instance.
 */
package com.hy.hywebview;

import com.hy.context.IHyWebView;
import com.hy.context.IWebViewLifecycle;
import com.hy.context.WebViewLifecycleControler;

public class HyWebViewLifecycleProxy implements IWebViewLifecycle {
    /**
     * Set by the first onStart. Later onStart calls on this proxy return early, even for a
     * different web view.
     */
    private boolean hasInvoke = false;
    private WebViewLifecycleControler controler = WebViewLifecycleControler.getInstance();

    @Override
    public void onCreate() {

        // The listener list is fetched again for each event rather than cached.
        for (IWebViewLifecycle webViewLifecycle : controler.getLifecycles()) {
            if (webViewLifecycle != null) {
                webViewLifecycle.onCreate();
            }
        }

    }

    @Override
    public void onStart(IHyWebView iHyWebView) {
        if (hasInvoke) {
            return;
        }
        hasInvoke = true;
        for (IWebViewLifecycle webViewLifecycle : controler.getLifecycles()) {
            if (webViewLifecycle != null) {
                webViewLifecycle.onStart(iHyWebView);
            }

        }
    }

    @Override
    public void onDestroy(IHyWebView iHyWebView) {

        for (IWebViewLifecycle webViewLifecycle : controler.getLifecycles()) {
            if (webViewLifecycle != null) {
                webViewLifecycle.onDestroy(iHyWebView);
            }

        }
    }
}
