/*
 * Mutable card with a title, a description and a list of UrlDescBean entries. Each entry holds its
 * own code, texts, url, share flag and a red-dot bean that is assigned separately through a
 * setter.
 */
package com.obroto.bean;

import java.util.List;

/**
 * A home card with its entries.
 */
public class HomeCardBean {

    private String title;
    private String desc;
    /**
     * The entry list is stored as given, null until set.
     */
    private List<UrlDescBean> urlDesc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<UrlDescBean> getUrlDesc() {
        return urlDesc;
    }

    public void setUrlDesc(List<UrlDescBean> urlDesc) {
        this.urlDesc = urlDesc;
    }

    /**
     * An entry of a home card; redDotBean is set locally.
     */
    public static class UrlDescBean {
        /**
         * HomeCardsRedDotBean also carries a code field; nothing in this class links the two
         * codes.
         */
        private String code;
        private String secondTitle;
        private String url;
        /**
         * This urlDesc is a String, while the outer class's urlDesc is the entry list: the names
         * match but the types differ.
         */
        private String urlDesc;
        /**
         * A plain flag, false until set.
         */
        private boolean share;
        /**
         * Null until setRedDotBean is called.
         */
        private HomeCardsRedDotBean redDotBean;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSecondTitle() {
            return secondTitle;
        }

        public void setSecondTitle(String secondTitle) {
            this.secondTitle = secondTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlDesc() {
            return urlDesc;
        }

        public void setUrlDesc(String urlDesc) {
            this.urlDesc = urlDesc;
        }

        public boolean isShare() {
            return share;
        }

        public void setShare(boolean share) {
            this.share = share;
        }

        public HomeCardsRedDotBean getRedDotBean() {
            return redDotBean;
        }

        public void setRedDotBean(HomeCardsRedDotBean redDotBean) {
            this.redDotBean = redDotBean;
        }
    }
}
