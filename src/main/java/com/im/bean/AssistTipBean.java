/*
 * Describes one assist tip as a plain bean: its type, target link, request value, page title and
 * two flags, with one getter and one setter per field and no other logic.
 */
package com.im.bean;

public class AssistTipBean {
    private String tipType;  //提示语类型 设置页面、OSS页面、登录页面、客服链接
    private String tipUrl; //跳转链接
    private String tipName;// 请求值
    /**
     * Both flags default to false, so a tip needs no URL parameters and is not an evaluation
     * unless they are set.
     */
    private boolean needBuildUrlParam; //是否需要拼接参数
    private boolean evaluate;// 是否是评价
    private String pageTitle;//页面名称

    public String getTipType() {
        return tipType;
    }

    public void setTipType(String tipType) {
        this.tipType = tipType;
    }

    public String getTipUrl() {
        return tipUrl;
    }

    public void setTipUrl(String tipUrl) {
        this.tipUrl = tipUrl;
    }

    public String getTipName() {
        return tipName;
    }

    public void setTipName(String tipName) {
        this.tipName = tipName;
    }

    public boolean isNeedBuildUrlParam() {
        return needBuildUrlParam;
    }

    public void setNeedBuildUrlParam(boolean needBuildUrlParam) {
        this.needBuildUrlParam = needBuildUrlParam;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
