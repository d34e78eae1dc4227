/*
 * Runnable that turns one MonitorLog into the event JSON shared with NativeLogTask. It adds the
 * metric name and type, then writes the text through NativeLogManager on the pool thread.
 */
package com.obroto.log;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.core.NativeLogManager;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.DollyUtils;

public class MonitorLogTask implements Runnable {
    private MonitorLog monitorLog;

    public MonitorLogTask(MonitorLog monitorLog) {
        this.monitorLog = monitorLog;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", monitorLog.action);
        jsonObject.put("context", monitorLog.contextName);
        jsonObject.put("value", monitorLog.value);
        jsonObject.put("deviceInfo", new DollyBaseParam.DeviceInfoData());
        jsonObject.put("cookies",DollyBaseParam.getDollyCookie());
        // getDollyUserNo falls back to HyUtils when the stored user number is empty.
        jsonObject.put("userNo", DollyBaseParam.getDollyUserNo());
        jsonObject.put("mustLogin",DollyUtils.isMustLogin);
        // Taken at run time, so a queued metric carries the time it is written, not the time
        // save() was called.
        long timeStamp = System.currentTimeMillis();
        jsonObject.put("timeStamp", String.valueOf(timeStamp));
        jsonObject.put("formatTime", DateTimeUtil.getInstance().transform("yyyy/MM/dd HH:mm:ss zzz",timeStamp));
        jsonObject.put("logMetricName", monitorLog.logName);
        jsonObject.put("logMetricType", monitorLog.logType);
        JSONObject logParam = monitorLog.data;
        // Null or empty data adds no "data" key. A "url" entry is replaced in place with its
        // wrapBaseUrl result.
        if (logParam != null && !logParam.isEmpty()) {
            if (logParam.containsKey("url")) {
                logParam.put("url", DollyUtils.wrapBaseUrl(logParam.getString("url")));
            }
            jsonObject.put("data", logParam);

        }
        // A write failure is printed and dropped.
        try {
            NativeLogManager.getInstance().writeLog(jsonObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
