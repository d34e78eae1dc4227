/*
 * Builds one behavior or request event as JSON and hands its text to OkLog.saveNative on the
 * calling thread, skipping the writer pool the other log classes use. Every doMark overload ends
 * in the JSONObject version. That version wraps the caller's fields with device, cookie, user,
 * login and time data. LogBuilder collects those caller fields, which doMark nests under "data".
 */
package com.obroto.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.log.core.OkLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BehaviorLog {
    /**
     * Key and action names offered to callers; this class itself reads only URL.
     */
    public static final String ACTION_BEHAVIOR = "adr_behavior";
    public static final String ACTION_REQUEST = "adr_request";
    public static final String URL = "url";
    public static final String BASE = "baseObject";
    public static final String ERROR = "errorMessage";
    public static final String MUST_LOGIN = "mustLogin";
    public static final String BODY = "requestBody";

    public static void doMark(String action, String contextName, String eventValue, LogBuilder logParam) {
        // A null builder becomes a null object, so the event carries no "data" key.
        doMark(action, contextName, eventValue, logParam == null ? null : logParam.getLogParam());
    }

    public static void doMark(String action, String contextName, String eventValue,JSONObject logParam) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", action);
        jsonObject.put("context", contextName);
        jsonObject.put("value", eventValue);
        jsonObject.put("deviceInfo", new DollyBaseParam.DeviceInfoData());
        jsonObject.put("cookies", DollyBaseParam.getDollyCookie());
        jsonObject.put("userNo", SPUtils.getInstance().getUserNo());
        jsonObject.put("mustLogin", DollyUtils.isMustLogin);
        long timeStamp = System.currentTimeMillis();
        // A new formatter per call keeps SimpleDateFormat instances unshared, since the class is
        // not thread safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss zzz");
        String formatTime;
        try {
            formatTime = sdf.format(new Date(timeStamp));
        } catch (Throwable e) {
            formatTime = sdf.format(new Date());
        }
        jsonObject.put("timeStamp", String.valueOf(timeStamp));
        jsonObject.put("formatTime", formatTime);
        // Null or empty params add no "data" key. The caller's object is changed in place, so
        // reusing one LogBuilder passes the already replaced "url" through wrapBaseUrl again.
        if (logParam != null && !logParam.isEmpty()) {
            if (logParam.containsKey(URL)) {
                logParam.put(URL, DollyUtils.wrapBaseUrl(logParam.getString(URL)));
            }
            jsonObject.put("data", logParam);
        }
        String logStr = String.format("%s", jsonObject.toJSONString());
        OkLog.saveNative(logStr, null);
    }

    public static void doMark(String action, String contextName, String eventValue) {
        // The cast selects the JSONObject overload; a bare null would match the LogBuilder
        // overload too and not compile.
        doMark(action, contextName, eventValue, (JSONObject) null);
    }

    /**
     * Chained collector for the "data" fields; a repeated key overwrites the earlier value.
     */
    public static class LogBuilder {
        private JSONObject logParam;

        public LogBuilder() {
            logParam = new JSONObject();
        }

        public LogBuilder add(String key, String value) {
            logParam.put(key, value);
            return this;
        }

        public LogBuilder add(String key, long value) {
            logParam.put(key, value);
            return this;
        }

        public LogBuilder add(String key, int value) {
            logParam.put(key, value);
            return this;
        }

        public LogBuilder add(String key, float value) {
            logParam.put(key, value);
            return this;
        }

        public LogBuilder add(String key, Boolean value) {
            logParam.put(key, value);
            return this;
        }

        public LogBuilder add(String key, JSONObject value) {
            logParam.put(key, value);
            return this;
        }

        public LogBuilder add(String key, JSONArray array) {
            logParam.put(key, array);
            return this;
        }

        public LogBuilder add(String key, ArrayList arrayList) {
            logParam.put(key, arrayList);
            return this;
        }

        /**
         * Returns the live object, not a copy.
         */
        public JSONObject getLogParam() {
            return logParam;
        }
    }
}
