/*
 * Mutable holder whose card content fields are public and used directly, while normal and viewType
 * go through accessors.
 */
package com.obroto.bean;

/**
 * An article card of the home, search and collect lists, filled by hand.
 */
public class ArticleSimpleBean {

    public String id;
    public String title;
    public String content;
    public String imgUrl;
    public String nativeImgUrl;
    public String url;
    public String pageUrl;
    public String type;
    public ClickBean clickBean;
    private boolean normal;
    /**
     * Stays 0 until setViewType is called.
     */
    private int viewType;

    public boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
