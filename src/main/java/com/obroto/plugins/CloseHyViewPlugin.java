/*
 * Lets the page set, through "insur.backSetting", whether the current web view should be closed or
 * kept open.
 */
package com.obroto.plugins;

import com.alibaba.fastjson.JSONObject;
import com.hy.hywebview.HyAndroidWebView;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * @Description h5  是否关闭当前页面
 */
public class CloseHyViewPlugin implements HyPlugin {
    public CloseHyViewPlugin() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }


    @PluginAnnotation(name = "insur.backSetting")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String pluginName) {
        JSONObject paramJson = jsResponse.getContextParam().data;
        if (paramJson != null) {
            // getBooleanValue yields false for missing keys.
            boolean isClose = paramJson.getBooleanValue("isClose");
            boolean noClose = paramJson.getBooleanValue("noClose");
            // The cast requires the calling view to be a HyAndroidWebView.
            HyAndroidWebView webView = (HyAndroidWebView) jsResponse.getContextParam().hyView;
            // isClose wins over noClose: if both are true, only setCloseHyView runs. If both are
            // false, nothing changes. Only true is ever passed to either setter.
            if (isClose) {
                webView.setCloseHyView(isClose);
            } else if (noClose) {
                webView.setNoCloseHyView(noClose);
            }
        }
    }
}
