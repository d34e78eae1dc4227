/*
 * Sends a show or hide event with no payload through the bridge of the web view's project. A null
 * web view, or one without a project, sends nothing, so these calls do nothing until a page is
 * attached.
 */
package com.hy.util;

import com.hy.Project;
import com.hy.constants.PluginNames;
import com.hy.context.IHyWebView;

/**
 * Tells a page that it came into or went out of view.
 */
public class SendMessageUtil {

    public static void sendShowMessage(IHyWebView webView) {
        send(webView, PluginNames.WEBVIEW_SHOW);
    }

    public static void sendHideMessage(IHyWebView webView) {
        send(webView, PluginNames.WEBVIEW_HIDE);
    }

    private static void send(IHyWebView webView, String handlerName) {
        Project project = webView == null ? null : webView.getProject();
        if (project != null) {
            project.getBridge().sendTo(webView, handlerName, null);
        }
    }
}
