/*
 * Forwards both "insur.navigationDefault" and "insur.navigationTransparent" to the calling view's
 * PluginHandler, passing the plugin name and the raw data. The handler therefore tells the two
 * apart by name.
 */
package com.obroto.plugins;

import com.garralia.HyActivityHelper;
import com.hy.context.PluginHandler;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * @Description 标题栏透明度
 */
public class HYNavigationTransparentPlugin implements HyPlugin {

    public HyActivityHelper helper = null;

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }


    @PluginAnnotation(name = "insur.navigationDefault|insur.navigationTransparent")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String pluginName) {
        ContextParam param = jsResponse.getContextParam();
        // A missing context param, view or handler ends the call quietly, with no reply.
        if (param != null) {
            if (param.hyView != null) {
                PluginHandler pluginHandler = param.hyView.getPluginHandler();
                if (pluginHandler != null) {
                    // pluginName is whichever of the two annotated names the page invoked.
                    pluginHandler.receive(pluginName, param.data);
                }
            }
        }
    }
}
