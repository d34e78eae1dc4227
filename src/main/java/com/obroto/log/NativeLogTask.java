/*
 * Runnable that serializes one NativeLog into the shared event JSON and writes the text through
 * NativeLogManager on the pool thread.
 */
package com.obroto.log;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.core.NativeLogManager;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;

public class NativeLogTask implements Runnable {
    private NativeLog nativeLog;

    public NativeLogTask(NativeLog nativeLog) {
        this.nativeLog = nativeLog;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", nativeLog.getAction());
        jsonObject.put("context", nativeLog.getContext());
        jsonObject.put("value", nativeLog.getValue());
        jsonObject.put("deviceInfo", new DollyBaseParam.DeviceInfoData());
        jsonObject.put("cookies",DollyBaseParam.getDollyCookie());
        // Read at run time rather than taken from the NativeLog, so a user change between queueing
        // and running shows up here.
        jsonObject.put("userNo", SPUtils.getInstance().getUserNoNotNull());
        jsonObject.put("mustLogin",DollyUtils.isMustLogin);
        // timeStamp and formatTime both come from the time fixed when the event was built, not the
        // time it is written.
        long timeStamp = nativeLog.getTimeStamp();
        jsonObject.put("timeStamp", String.valueOf(timeStamp));
        jsonObject.put("formatTime", DateTimeUtil.getInstance().transform("yyyy/MM/dd HH:mm:ss zzz",timeStamp));
        JSONObject logParam = nativeLog.getData();
        // Null or empty data adds no "data" key. The "url" rewrite changes the object the builder
        // still holds.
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
