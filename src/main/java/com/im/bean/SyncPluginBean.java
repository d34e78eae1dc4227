/*
 * Data holder for the three arguments of the page's sync call, filled through setters. service is
 * a primitive boolean, so a missing value reads as false rather than null.
 */
package com.im.bean;

/**
 * Parameters of the page's "insur.screenSync" call.
 */
public class SyncPluginBean {
    private String context;
    private String type;
    private boolean service;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }
}
