/*
 * Shows a native PluginDialog for "insur.showAlert". The whole payload is bound into an
 * AlertModel.AlertBean. When the user taps a button, its index goes back to JavaScript as
 * buttonClick and the dialog is dismissed.
 */
package com.obroto.plugins;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.AlertModel;
import com.obroto.dialog.OnDialogClickListener;
import com.obroto.dialog.PluginDialog;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

public class NoticeDialogPlugin implements HyPlugin {

    /**
     * Held as a field so the anonymous click listener can reach the dialog it dismisses. It is
     * reassigned on every call.
     */
    private PluginDialog pluginDialog;

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "insur.showAlert")
    @Override
    public void receiveJsMsg(final JSResponse jsResponse, String pluginName) {
        JSONObject jsonObject = jsResponse.getContextParam().data;
        Context mContext = jsResponse.getContextParam().hyView.getContext();

        AlertModel alertModel = new AlertModel();
        // The payload is serialized and parsed again so fastjson can bind it onto AlertBean.
        alertModel.setAlert(JSONObject.parseObject(JSONObject.toJSONString(jsonObject), AlertModel.AlertBean.class));

        pluginDialog = new PluginDialog(mContext, alertModel,
                new OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int buttonClick) {
                        JSONObject callbackJson = new JSONObject();
                        callbackJson.put("buttonClick", buttonClick);
                        // The reply is sent before the dismiss, so JavaScript gets the index even
                        // if dismissing has side effects.
                        jsResponse.success(callbackJson);
                        pluginDialog.dismiss();
                    }
                });
        pluginDialog.show();
    }
}
