/*
 * Lets a page make the native bridge callable under a global name of its choosing. The name is
 * validated first, then the web view type is checked, and only then is a new JsBridge registered.
 */
package com.hy.plugin.bridge;

import android.text.TextUtils;

import com.hy.hywebview.HyAndroidWebView;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * jsbridge.change {name}: makes the page's bridge object also reachable under another global
 * name (pages built for another container's name), from the next page load on.
 */
public class ChangeJsBridgePlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    @PluginAnnotation(name = "jsbridge.change")
    public void receiveJsMsg(JSResponse resp, String handlerName) {
        ContextParam param = resp.getContextParam();
        String name = param.data.getString("name");
        // The name must be a JavaScript identifier written in ASCII: a letter, _ or $, then
        // letters, digits, _ or $. For example "myBridge" passes, while "1abc" and "a.b" get error
        // 10003.
        if (TextUtils.isEmpty(name) || !name.matches("[A-Za-z_$][\\w$]*")) {
            resp.error(10003, "name 不合法", null);
            return;
        }
        // JsBridge is an inner class of HyAndroidWebView, so any other IHyWebView implementation
        // gets error 10005.
        if (!(param.hyView instanceof HyAndroidWebView)) {
            resp.error(10005, "webview 不支持", null);
            return;
        }
        HyAndroidWebView webView = (HyAndroidWebView) param.hyView;
        // A new JsBridge bound to this web view is added under the extra name. The existing name
        // is left in place.
        webView.addJavascriptInterface(webView.new JsBridge(), name, webView);
        resp.success(null);
    }
}
