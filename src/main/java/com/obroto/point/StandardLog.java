/*
 * Builds one user behavior record through chained setters, then hands it off for writing. A static
 * factory fixes the event type, and callers add page fields and free-form data entries. save fills
 * in the external value, tid, timestamp and IP, then queues a StandardLogTask on LogPoolManager,
 * which serializes the record. Each save queues another task over the same object.
 */
package com.obroto.point;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.log.core.LogPoolManager;
import com.obroto.utils.SPUtils;
import com.cydarex.common.utils.IPUtils;

/**
 * 用户操作行为记录
 */
public class StandardLog {

    private String appcode;                                         //体系
    private String project;                                         //项目标识
    private String refer;                                           //from
    private String url;                                             //当前页面链接
    private String ip;
    private String external;
    private String tid;
    private String eventType;                                       //行为名称
    private long userTimestamp;                                  //触发时间
    private String previousPage;
    /**
     * The free-form payload, written as the record's data field; target and eventTypeName land
     * here rather than at top level.
     */
    private JSONObject data;                                  //行为事件

    /**
     * Private, so each record starts from a factory with a fixed event type and an empty, non-null
     * data object.
     */
    private StandardLog(String eventName) {
        data = new JSONObject();
        this.eventType = eventName;
    }

    public static StandardLog visit() {
        return new StandardLog(PointEventType.VISIT);
    }

    public static StandardLog click() {
        return new StandardLog(PointEventType.CLICK);
    }

    public static StandardLog changeTab() {
        return new StandardLog(PointEventType.CHANGE_TAB);
    }

    public static StandardLog onFocus() {
        return new StandardLog(PointEventType.ON_FOCUS);
    }

    public static StandardLog appState() {
        return new StandardLog(PointEventType.APPLICATION_STATE);
    }

    public static StandardLog userState() {
        return new StandardLog(PointEventType.USER_STATE);
    }

    /**
     * A repeated key replaces the earlier value, since JSONObject is a map.
     */
    public StandardLog put(String key, Object value) {
        this.data.put(key, value);
        return this;
    }

    /**
     * Shortcut for put("target", target), so it shares the same data map and overwrite rule.
     */
    public StandardLog target(String target) {
        this.data.put("target", target);
        return this;
    }

    public StandardLog eventTypeName(String name) {
        this.data.put("eventTypeName", name);
        return this;
    }

    public StandardLog setAppcode(String appcode) {
        this.appcode = appcode;
        return this;
    }

    public StandardLog setProject(String project) {
        this.project = project;
        return this;
    }

    public StandardLog setRefer(String refer) {
        this.refer = refer;
        return this;
    }

    public StandardLog setUrl(String url) {
        this.url = url;
        return this;
    }

    public StandardLog setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public StandardLog setExternal(String external) {
        this.external = external;
        return this;
    }

    public StandardLog setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public StandardLog setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public StandardLog setUserTimestamp(long userTimestamp) {
        this.userTimestamp = userTimestamp;
        return this;
    }

    public StandardLog setPreviousPage(String previousPage) {
        this.previousPage = previousPage;
        return this;
    }


    public String getAppcode() {
        return appcode;
    }

    public String getProject() {
        return project;
    }

    public String getRefer() {
        return refer;
    }

    public String getUrl() {
        return url;
    }

    public String getIp() {
        return ip;
    }

    public String getExternal() {
        return external;
    }

    public String getTid() {
        return tid;
    }

    public String getEventType() {
        return eventType;
    }

    public long getUserTimestamp() {
        return userTimestamp;
    }

    public String getPreviousPage() {
        return previousPage;
    }

    public JSONObject getData() {
        return data;
    }

    public void save() {
        // These values are read when save runs, not when the record is created, so they reflect
        // what is stored at the moment of queuing.
        StandardLog.this.setExternal(SPUtils.getInstance().getString("KEY_APP_EXTERNAL"));
        StandardLog.this.setTid(SPUtils.getInstance().getString("key_linkme_tid"));
        // Taken here, so it can differ slightly from any time value a caller put into data, as
        // PointManager does.
        StandardLog.this.setUserTimestamp(System.currentTimeMillis());
        StandardLog.this.setIp(IPUtils.getIpAddress(DollyApplication.mApplication));

        // The task holds this same object and reads its getters when it runs, so changing the
        // record after save can still change what gets written.
        LogPoolManager.getInstance().addWriterTask(new StandardLogTask(StandardLog.this));
    }
}
