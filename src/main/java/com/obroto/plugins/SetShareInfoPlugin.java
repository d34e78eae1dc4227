/*
 * Stores the page's default share data on its own web view. receiveJsMsg wraps the request data
 * under KEY_SHARE_INFO_PLUGIN and passes it to setPluginShareInfo. The cast requires the hosting
 * view to be a HyAndroidWebView, and no reply goes back to the page.
 */
package com.obroto.plugins;

import com.alibaba.fastjson.JSONObject;
import com.hy.hywebview.HyAndroidWebView;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * 设置分享数据初始值
 */
public class SetShareInfoPlugin implements HyPlugin {
    /**
     * Key the raw data is nested under, giving {"ShareInfoPlugin": {...page data...}}.
     */
    public static final String KEY_SHARE_INFO_PLUGIN = "ShareInfoPlugin";

    @Override
    public void onCreate() {

    }

    @Override
    @PluginAnnotation(name = "insur.setShareInfo")
    public void receiveJsMsg(JSResponse responseResult, String handlerName) {
        JSONObject param = responseResult.getContextParam().data;
        HyAndroidWebView androidWebView = (HyAndroidWebView) responseResult.getContextParam().hyView;
        JSONObject object = new JSONObject();
        object.put(KEY_SHARE_INFO_PLUGIN, param);
        androidWebView.setPluginShareInfo(object);
    }

    @Override
    public void onDestroy() {

    }

}
