/*
 * Holds one behavior or request event built through Builder. behavior() and request() stamp the
 * action, user number and time, then queue a NativeLogTask on LogPoolManager. That task serializes
 * the event through NativeLogManager.
 */
package com.obroto.log;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.core.LogPoolManager;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.SPUtils;

public class NativeLog {
    /**
     * Same string values as in BehaviorLog; only the two action names are used in this file.
     */
    public static final String ACTION_BEHAVIOR = "adr_behavior";
    public static final String ACTION_REQUEST = "adr_request";
    public static final String URL = "url";
    public static final String BASE = "baseObject";
    public static final String ERROR = "errorMessage";
    public static final String BODY = "requestBody";

    // 是否需要登录
    private boolean mustLogin;
    // 发生的时间
    private long timeStamp;
    // 日志类型
    private String action;
    // 业务标识符
    private String context;
    private String value;
    // 用户id
    private String userNo;

    private JSONObject data;

    private String url;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public boolean isMustLogin() {
        return mustLogin;
    }

    public void setMustLogin(boolean mustLogin) {
        this.mustLogin = mustLogin;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static Builder builder() {
        return new Builder();
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public static class Builder {
        private String context;
        private String value;
        /**
         * Starts empty, so put never meets null and the task skips "data" until something has been
         * put.
         */
        private JSONObject data = new JSONObject();

        public Builder context(String context) {
            this.context = context;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }


        /**
         * A repeated key overwrites the earlier value.
         */
        public Builder put(String key, Object value) {
            data.put(key, value);
            return this;
        }

        /**
         * behavior() and request() differ only in the action and in behavior's debug line. The
         * NativeLog receives the builder's own data object, not a copy. Later put calls reach the
         * queued event if its task has not run yet, and the task's "url" rewrite changes this
         * builder's map.
         */
        public void behavior() {
            DLog.d("===>Janus",String.format("%s:%s",DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm:ss",System.currentTimeMillis()),this.value));
            NativeLog nativeLog = new NativeLog();
            nativeLog.setAction(ACTION_BEHAVIOR);
            nativeLog.setContext(this.context);
            nativeLog.setValue(this.value);
            // NativeLogTask ignores this stored number and reads the user number again when it
            // runs.
            nativeLog.setUserNo(SPUtils.getInstance().getUserNoNotNull());
            // The event time is fixed here and written by the task as is.
            nativeLog.setTimeStamp(System.currentTimeMillis());
            nativeLog.setData(data);
            LogPoolManager.getInstance().addWriterTask(new NativeLogTask(nativeLog));
        }


        public void request() {
            NativeLog nativeLog = new NativeLog();
            nativeLog.setAction(ACTION_REQUEST);
            nativeLog.setContext(this.context);
            nativeLog.setValue(this.value);
            nativeLog.setUserNo(SPUtils.getInstance().getUserNoNotNull());
            nativeLog.setTimeStamp(System.currentTimeMillis());
            nativeLog.setData(data);
            LogPoolManager.getInstance().addWriterTask(new NativeLogTask(nativeLog));
        }
    }
}
