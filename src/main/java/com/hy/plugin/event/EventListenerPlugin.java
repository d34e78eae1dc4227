/*
 * Lets a page register or remove interest in named events on its own web view, and broadcast named
 * events with a string payload through EventHandler. Every action first requires a name that
 * EventHandler accepts.
 */
package com.hy.plugin.event;

import com.alibaba.fastjson.JSONObject;
import com.hy.context.EventListener;
import com.hy.context.IHyWebView;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.EventHandler;

public class EventListenerPlugin implements HyPlugin {

    public EventListenerPlugin() {
    }

    @Override
    @PluginAnnotation(name = "event.addEventListener | event.removeEventListener | event.sendEvent")
    public void receiveJsMsg(JSResponse resp, String action) {

        ContextParam contextParam = resp.getContextParam();
        JSONObject dataParams = contextParam.data;
        // Without data no response is sent at all.
        if (dataParams == null) {
            return;
        }
        IHyWebView webView = contextParam.hyView;
        String actionName = dataParams.getString("name");
        // The error text shows the expected form, three word groups joined by hyphens.
        if (!EventHandler.isActionValidated(actionName)) {
            resp.error(10004, "action 不符合规则:\\w+-\\w+-\\w+", null);
            return;
        }
        if ("event.addEventListener".equals(action)) { //注册事件
            // Web views that do not implement EventListener receive no response for add or remove.
            if (webView instanceof EventListener) {
                ((EventListener) webView).addEventListener(actionName);
                resp.success(null);
            }
        } else if ("event.removeEventListener".equals(action)) { //移除注册事件
            if (webView instanceof EventListener) {
                ((EventListener) webView).removeEventListener(actionName);
                resp.success(null);
            }

        } else if ("event.sendEvent".equals(action)) { //发送自定义事件
            String dataAction = dataParams.getString("data");
            int count = EventHandler.sendBroadcast(actionName, dataAction);
            // Only a count of exactly 1 is success, and 0 or any larger count returns error 10004.
            if (count == 1) {
                resp.success(null);
            } else {
                resp.error(10004, "参数错误", null);
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {
    }
}
