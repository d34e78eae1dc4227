/*
 * Handles "insur.newShare": the payload's shareInfo object is bound into a ShareInfoBean and
 * handed, with the source string, to a NewShareDialog. A toast refuses sharing while screen sync
 * is active. A missing response, context, data or shareInfo ends the call silently. No reply goes
 * back to JavaScript.
 */
package com.obroto.plugins;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.ShareInfoBean;
import com.obroto.dialog.NewShareDialog;
import com.obroto.log.DLog;
import com.obroto.sync.SyncData;
import com.obroto.utils.DollyToast;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

public class NewSharePlugin implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }


    @Override
    @PluginAnnotation(name = "insur.newShare")
    public void receiveJsMsg(final JSResponse jsResponse, String pluginName) {
        // The sync check runs before the null checks, so the toast appears even when the response
        // is null.
        if (SyncData.sSyncLinkSuccess) {
            DollyToast.showToast("当前正在同屏中，不支持分享");
            return;
        }
        if (jsResponse == null) {
            return;
        }
        ContextParam pluginParam = jsResponse.getContextParam();
        if (pluginParam == null || pluginParam.data == null) {
            return;
        }
        // The data is serialized and parsed again, giving a JSONObject separate from
        // pluginParam.data.
        String paramJson = pluginParam.data.toJSONString();
        DLog.d("===>share", paramJson);
        JSONObject jsonObject = JSONObject.parseObject(paramJson);
        if (jsonObject == null) {
            return;
        }
        //分享来源
        String source = jsonObject.getString("source");
        JSONObject shareInfoJsonObject = jsonObject.getJSONObject("shareInfo");
        if (shareInfoJsonObject == null) {
            return;
        }
        String shareInfoJsonStr = shareInfoJsonObject.toJSONString();
        // The string round trip lets fastjson bind shareInfo's fields onto ShareInfoBean.
        ShareInfoBean shareInfoBean = JSONObject.parseObject(shareInfoJsonStr, ShareInfoBean.class);

        // The dialog is built with the calling view's context.
        NewShareDialog newShareDialog = new NewShareDialog(pluginParam.hyView.getContext());
        newShareDialog.setSource(source);
        newShareDialog.setShareInfoBean(shareInfoBean);
    }
}
