/*
 * Relays "insur.sendNotification" from H5 to native listeners. Only
 * "evaluationComplishNotification" is recognized: it posts null on the LiveDataBus channel
 * "tag_refresh_risk_page". Other names are ignored.
 */
package com.obroto.plugins;

import com.obroto.utils.LiveDataBus;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * @Description H5 发送通知
 */
public class NotificationPlugin implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "insur.sendNotification")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String pluginName) {
        String notificationName = jsResponse.getContextParam().data.getString("notificationName");

        // Switching on a String throws NullPointerException when notificationName is missing.
        switch (notificationName) {
            case "evaluationComplishNotification":
                // 评估完成发送通知
                LiveDataBus.get().with("tag_refresh_risk_page").postValue(null);
                break;
        }

    }
}
