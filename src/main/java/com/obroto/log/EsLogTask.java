/*
 * Runnable queued by EsLog's save path and by a failed upload. On the pool thread it turns one
 * EsLog into the same JSON that EsLog.upload sends, then writes the text through EsLogManager.
 */
package com.obroto.log;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.log.core.EsLogManager;
import com.obroto.utils.DollyUtils;
import com.meituan.android.walle.WalleChannelReader;

public class EsLogTask implements Runnable {
    private EsLog esLog;

    public EsLogTask(EsLog esLog) {
        this.esLog = esLog;
    }

    @Override
    public void run() {
        // Channel and device id are read when the task runs, but currentTime is the time stored in
        // the EsLog.
        JSONObject data = new JSONObject();
        data.put("target", esLog.getTarget());
        data.put("eventTypeName", esLog.getEventTypeName());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("project", "obroto_app_android");
        jsonObject.put("sourceChannel", getAppChannel(DollyApplication.getContext()));
        jsonObject.put("deviceId", DollyUtils.getDeviceId());
        jsonObject.put("previousPage", esLog.getPreviousPage());
        jsonObject.put("currentPage", esLog.getCurrentPage());
        jsonObject.put("eventType",esLog.getEventType());
        jsonObject.put("data", data);
        jsonObject.put("currentTime", esLog.getTimeStamp());
        // A write failure is printed and dropped, so it does not propagate out of run.
        try {
            EsLogManager.getInstance().writeLog(jsonObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static String getAppChannel(Context context) {
        return WalleChannelReader.getChannel(context, "other");
    }
}
