/*
 * Mutable holder for a link card's text, image and url fields, used only through plain accessors.
 */
package com.obroto.bean;

import java.util.List;

/**
 * A product link card of an AI answer.
 */
public class AskLinkBean {

    private String title;
    private String url;
    private String picUrl;
    private String picDesc;
    /**
     * mainTag and mainDesc are separate strings; nothing here ties one to the other.
     */
    private String mainTag;
    private String mainDesc;
    /**
     * Several description lines kept as the list that was passed, not a copy; null until set.
     */
    private List<String> desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicDesc() {
        return picDesc;
    }

    public void setPicDesc(String picDesc) {
        this.picDesc = picDesc;
    }

    public String getMainTag() {
        return mainTag;
    }

    public void setMainTag(String mainTag) {
        this.mainTag = mainTag;
    }

    public String getMainDesc() {
        return mainDesc;
    }

    public void setMainDesc(String mainDesc) {
        this.mainDesc = mainDesc;
    }

    public List<String> getDesc() {
        return desc;
    }

    public void setDesc(List<String> desc) {
        this.desc = desc;
    }
}
