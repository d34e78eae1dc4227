/*
 * Model for one small function area with public fields; getTopRightTag shortens the corner tag
 * text.
 */
package com.obroto.bean;

/**
 * 小功能区model
 */
public class SmallFunctionAreaBean {

    public String areaType;
    public String icon;
    public String url;
    public int index;
    public boolean loginBlock;
    public String areaName;
    public int subscriptPriority;
    public String subscriptType;
    public String subscriptContent;
    public String code;

    /**
     * Keeps three chars plus "...", e.g. "限时特惠" gives "限时特..."; a null subscriptContent throws
     * NullPointerException.
     */
    public String getTopRightTag() {
        //标签文字超过3个 截取前三个加...
        if (subscriptContent.length() > 3) {
            return subscriptContent.substring(0, 3) + "...";
        }
        return subscriptContent;
    }
}
