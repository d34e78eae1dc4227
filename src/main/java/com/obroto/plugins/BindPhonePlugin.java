/*
 * Answers "insur.bindPhone" by showing a toast with the plugin name and sending the app-wide
 * broadcast "user_log_in_close_wx". It ignores the payload and sends no reply to JavaScript.
 */
package com.obroto.plugins;

import android.content.Intent;

import com.obroto.basectx.QApplication;
import com.obroto.utils.DollyUtils;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

public class BindPhonePlugin implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "insur.bindPhone")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String pluginName) {
        DollyUtils.CToast("调用插件成功 插件名：" + pluginName);
        QApplication.getContext().sendBroadcast(new Intent("user_log_in_close_wx"));
    }
}
