/*
 * Passes the showOptionMenu and hideOptionMenu JS calls to the hosting web view's PluginHandler.
 * receiveJsMsg follows jsResponse to ContextParam, then hyView, then PluginHandler. It answers
 * error -1 at the first null link, and otherwise forwards the action with the request data and
 * answers success.
 */
package com.garralia.plugin.menu;

import com.hy.context.IHyWebView;
import com.hy.context.PluginHandler;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

public class MenuPlugin implements HyPlugin {
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "showOptionMenu|hideOptionMenu")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        // A null response leaves nothing to answer, so the call is dropped silently.
        if (jsResponse == null) {
            return;
        }
        ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam == null) {
            jsResponse.error(-1, "运行异常！", null);
            return;
        }

        IHyWebView hyWebView = contextParam.hyView;
        if (hyWebView == null) {
            jsResponse.error(-1, "运行异常！", null);
            return;
        }

        PluginHandler pluginHandler = hyWebView.getPluginHandler();
        if (pluginHandler == null) {
            jsResponse.error(-1, "运行异常！", null);
            return;
        }

        if ("showOptionMenu".equals(action)) {
            pluginHandler.receive(action, jsResponse.getContextParam().data);
        } else if ("hideOptionMenu".equals(action)) {
            pluginHandler.receive(action, jsResponse.getContextParam().data);
        }

        // This line is reached by any action that passed the null checks, including one that
        // matched neither branch.
        jsResponse.success(null);
    }
}
