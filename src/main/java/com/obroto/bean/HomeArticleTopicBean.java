/*
 * Holds one article entry as a mutable bean: seven string fields and four Object-typed fields,
 * each with a plain getter and setter that store and return the value as given, with no validation
 * or shared state.
 */
package com.obroto.bean;

public class HomeArticleTopicBean {

    private String articleNo;
    private String articleTitle;
    private String articleHeadUrl;
    private String articleAbstract;
    private String url;
    private String collectionType;
    private String articleCategory;
    /**
     * These four fields are typed Object, so any value can be stored and comes back with its
     * runtime type unchanged; a caller using a count or flag must test its type and cast it before
     * treating it as a number or boolean.
     */
    private Object readCount;
    private Object likeCount;
    private Object showBusinessInfo;
    private Object showBusiness;

    public String getArticleNo() {
        return articleNo;
    }

    public void setArticleNo(String articleNo) {
        this.articleNo = articleNo;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleHeadUrl() {
        return articleHeadUrl;
    }

    public void setArticleHeadUrl(String articleHeadUrl) {
        this.articleHeadUrl = articleHeadUrl;
    }

    public String getArticleAbstract() {
        return articleAbstract;
    }

    public void setArticleAbstract(String articleAbstract) {
        this.articleAbstract = articleAbstract;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public String getArticleCategory() {
        return articleCategory;
    }

    public void setArticleCategory(String articleCategory) {
        this.articleCategory = articleCategory;
    }

    /**
     * Returns Object rather than a number, so null or a value of any class passes through
     * untouched.
     */
    public Object getReadCount() {
        return readCount;
    }

    public void setReadCount(Object readCount) {
        this.readCount = readCount;
    }

    public Object getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Object likeCount) {
        this.likeCount = likeCount;
    }

    public Object getShowBusinessInfo() {
        return showBusinessInfo;
    }

    public void setShowBusinessInfo(Object showBusinessInfo) {
        this.showBusinessInfo = showBusinessInfo;
    }

    public Object getShowBusiness() {
        return showBusiness;
    }

    public void setShowBusiness(Object showBusiness) {
        this.showBusiness = showBusiness;
    }

}
