/*
 * Describes one performance or lifecycle metric. Callers fill it through MonitorLogBuilder, and
 * save() queues it as a MonitorLogTask on LogPoolManager. That task writes it through
 * NativeLogManager in the same event format NativeLogTask uses.
 */
package com.obroto.log;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.core.LogPoolManager;

/**
 * 监控埋点信息类
 */

public class MonitorLog {
    /**
     * Values for logName, written as logMetricName.
     */
    public static final String NAME_APP_COLD_START = "native_app_launch_time";
    public static final String NAME_APP_HOT_START = "native_app_hot_launch_time";
    public static final String NAME_APP_START = "native_app_launch_count";
    public static final String NAME_APP_END="native_app_quit_count";

    public static final String NAME_APP_BACKGROUND = "native_app_enter_background_count";
    public static final String NAME_APP_FOREGROUND = "native_app_enter_foreground_count";
    public static final String NAME_APP_HOME = "native_page_render_time_0";
    public static final String NAME_APP_ASK = "native_page_render_time_2";
    public static final String NAME_APP_AI = "native_page_render_time_3";
    public static final String NAME_APP_LESSON = "native_page_render_time_1";
    public static final String NAME_APP_MINE = "native_page_render_time_4";
    public static final String NAME_APP_CRASH = "native_crash";
    public static final String NAME_APP_FPS = "native_fps";
    public static final String NAME_APP_CPU = "native_cpu";
    public static final String NAME_APP_BLOCK = "native_block";
    public static final String NAME_APP_MEMORY="native_memory";
    public static final String NAME_APP_BATTERY="native_battery_level";
    public static final String NAME_APP_FIRST = "native_first_package_response_time";
    public static final String NAME_APP_HTTP = "native_response_time";
    public static final String NAME_APP_HAND_SHAKE = "native_secure_connection_time";
    public static final String NAME_APP_DNS = "native_DNS_analysis_time";



    /**
     * Public fields read directly by MonitorLogTask and filled in build().
     */
    public String contextName;
    public JSONObject data;
    public String action;
    public String value;
    public String logType;
    public String logName;

    public static MonitorLogBuilder builder(){
        return new MonitorLogBuilder();
    }

    public static class MonitorLogBuilder{
        private String contextName;
        private JSONObject data;
        private String action;
        private String value;
        private String logType;
        private String logName;

        public MonitorLogBuilder contextName(String contextName) {
            this.contextName = contextName;
            return this;
        }

        public MonitorLogBuilder data(JSONObject data) {
            this.data = data;
            return this;
        }

        public MonitorLogBuilder action(String action) {
            this.action = action;
            return this;
        }

        /**
         * Sets only the value, so logMetricType stays null unless cost() or count() is also
         * called.
         */
        public MonitorLogBuilder value(String value) {
            this.value = value;
            return this;
        }

        /**
         * cost and count each set both value and type, so the later call decides both. For example
         * cost("120") then count("1") sends value "1" with type logMetricTypeCount.
         */
        public MonitorLogBuilder cost(String cost) {
            this.value = cost;
            logType = "logMetricTypeTime";
            return this;
        }

        public MonitorLogBuilder count(String value) {
            this.value = value;
            logType = "logMetricTypeCount";
            return this;
        }

        public MonitorLogBuilder logName(String logName) {
            this.logName = logName;
            return this;
        }


        /**
         * Copies the data reference, not its content, so MonitorLogTask later rewrites that same
         * object's "url" entry on the pool thread.
         */
        public MonitorLog build(){
            MonitorLog monitorLog = new MonitorLog();
            monitorLog.contextName=contextName;
            monitorLog.data=data;
            monitorLog.action=action;
            monitorLog.value=value;
            monitorLog.logType=logType;
            monitorLog.logName=logName;
            return monitorLog;
        }
    }
    /**
     * Returns at once; the event time is taken when the queued task runs.
     */
    public void save(){
        LogPoolManager.getInstance().addWriterTask(new MonitorLogTask(this));
    }
}
