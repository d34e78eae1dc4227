/*
 * Switches the home page to the tab that the page names. receiveJsMsg shows a toast with the
 * handler name and reads the string field "page". It parses that field as an int and posts it on
 * LiveDataBus under "tag_set_home_page". A missing context or page answers with error code 0.
 */
package com.obroto.plugins;

import com.obroto.utils.DollyUtils;
import com.obroto.utils.LiveDataBus;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * 设置当前页面参数
 */
public class SetCurrentPagePlugin implements HyPlugin {
    @Override
    public void onCreate() {

    }

    @Override
    @PluginAnnotation(name = "insur.setCurrentPage")
    public void receiveJsMsg(JSResponse responseResult, String handlerName) {
        DollyUtils.CToast("调用插件成功 插件名：" + handlerName);
        ContextParam contextParam = responseResult.getContextParam();
        if (contextParam != null) {
            String page = contextParam.data.getString("page");
            if (page != null) {
                // A value of "2" posts 2; a non-numeric value makes Integer.parseInt throw
                // NumberFormatException.
                LiveDataBus.get().with("tag_set_home_page").postValue(Integer.parseInt(page));
            } else {
                responseResult.error(0, "跳转页面失败", null);
            }
        } else {
            responseResult.error(0, "跳转页面失败", null);
        }
    }

    @Override
    public void onDestroy() {

    }
}
