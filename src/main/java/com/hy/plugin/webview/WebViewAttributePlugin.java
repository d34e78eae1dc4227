/*
 * Handles bridge calls from page scripts that either rename the hosting web view or read back its
 * initial data. receiveJsMsg branches on the handler name. The rename handlers copy a non-empty
 * "name" from the call's data into the view's info object and reply with success.
 * webview.getInitData parses the stored init string as a JSON object and returns it. onCreate and
 * onDestroy do no work, so the plugin keeps no state between calls.
 */
package com.hy.plugin.webview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hy.context.IHyWebView;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.LogUtil;

public class WebViewAttributePlugin implements HyPlugin
{
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * 设置WebView名称或获取初始化数据
     *
     * @param response
     */
    @PluginAnnotation(name = "webview.attribute | webview.getInitData | webview.setName")
    @Override
    public void receiveJsMsg(JSResponse response, String handlerName) {

        ContextParam contextParam = response.getContextParam();
        if (contextParam == null) return;

        if ("webview.attribute".equals(handlerName) || "webview.setName".equals(handlerName)) {
            IHyWebView hyWebView = contextParam.hyView;
            if (hyWebView == null)
                return;

            JSONObject object = contextParam.data;
            if (object != null) {
                if (object.containsKey("name")) {
                    String name = object.getString("name");
                    if (!TextUtils.isEmpty(name)) {
                        hyWebView.getHyWebViewInfo().setName(name);
                        response.success(null);
                    }
                } else {
                    // Error 10003 is sent only when a data object exists but has no "name" key.
                    response.error(10003, "参数不能为空", null);
                }
            }
            return;
        } else if ("webview.getInitData".equals(handlerName)) {
            JSONObject returnObject = null;
            // Any failure here ends in the catch and becomes error 10005: a null view, an
            // unparsable string, or a parsed JSON array that fails the cast to JSONObject.
            try {
                returnObject = (JSONObject) JSONObject.parse(contextParam.hyView.getHyWebViewInfo().getInitData());
            } catch (Exception e) {
                LogUtil.e("HyLog", "数据获取失败", e);
            }
            if (returnObject != null) {
                response.success(returnObject);
            } else {
                response.error(10005, "数据获取失败", null);
            }
        }
    }

}
