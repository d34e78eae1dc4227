/*
 * Bundles six values handed into the app from outside, each a String with a getter and setter and
 * no checks; a value that is absent stays null.
 */
package com.obroto.bean;

/**
 * The parameters a WeChat mini program or link hands to the app.
 */
public class ParamWxToAppBean {

    private String tid;
    private String traceUuid;
    private String external;
    /**
     * jumpUrl and path are separate fields, and nothing here decides which one wins when both are
     * set.
     */
    private String jumpUrl;
    private String path;
    /**
     * Stored exactly as received, with no parsing of the user number.
     */
    private String userNoFromLinkedme;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTraceUuid() {
        return traceUuid;
    }

    public void setTraceUuid(String traceUuid) {
        this.traceUuid = traceUuid;
    }

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserNoFromLinkedme() {
        return userNoFromLinkedme;
    }

    public void setUserNoFromLinkedme(String userNoFromLinkedme) {
        this.userNoFromLinkedme = userNoFromLinkedme;
    }
}
