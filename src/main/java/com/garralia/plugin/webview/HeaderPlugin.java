/*
 * Sends navigation bar display and refresh JS calls to the web view's PluginHandler. The two
 * display actions wrap the caller id and the data into a new object and forward it without
 * answering the JS side here. The two refresh actions go through refreshHeader. It forwards the
 * payload and answers success, or logs and answers error 20403 if anything in the handler chain
 * throws.
 */
package com.garralia.plugin.webview;

import com.alibaba.fastjson.JSONObject;
import com.hy.context.PluginHandler;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.LogUtil;

public class HeaderPlugin implements HyPlugin {
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "navigation.display | navigation.displayStatus | navigation.refresh | navigator.refresh")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        ContextParam contextParam = jsResponse.getContextParam();
        if ("navigation.display".equals(action)) {
            JSONObject object = new JSONObject();
            // This branch never calls jsResponse, so the id inside the forwarded object is the
            // handler's only link back to the request.
            object.put("id", contextParam.id);
            object.put("data", contextParam.data);
            PluginHandler pluginHandler = contextParam.hyView.getPluginHandler();
            pluginHandler.receive("navigation.display", object);
        } else if ("navigation.displayStatus".equals(action)) {
            JSONObject object = new JSONObject();
            object.put("id", contextParam.id);
            object.put("data", contextParam.data);
            PluginHandler pluginHandler = contextParam.hyView.getPluginHandler();
            pluginHandler.receive("navigation.displayStatus", object);
        } else if ("navigation.refresh".equals(action)) {
            //navigation.refresh 的参数包装在 data 字段中
            JSONObject object = new JSONObject();
            object.put("data", contextParam.data);
            // The action name is passed through unchanged, so the handler receives
            // "navigation.refresh" with the wrapped payload {data: ...}, while navigator.refresh
            // sends the raw data.
            refreshHeader(jsResponse, object, contextParam, action);
            LogUtil.i("TEST", "navigation.refresh");
        } else if ("navigator.refresh".equals(action)) {
            //navigator.refresh 直接传递原始参数
            refreshHeader(jsResponse, contextParam.data, contextParam, action);
        }
    }

    /**
     * Any exception in the chain is turned into error 20403 so the JS caller always gets an
     * answer, including a null hyView or handler.
     */
    private void refreshHeader(JSResponse jsResponse, JSONObject object, ContextParam contextParam,
                               String action) {
        try {
            contextParam.hyView.getPluginHandler().receive(action, object);
            jsResponse.success(null);
        } catch (Exception e) {
            LogUtil.e("HyLog", "刷新导航条异常", e);
            jsResponse.error(20403, "刷新导航条异常", null);
        }
    }

}
