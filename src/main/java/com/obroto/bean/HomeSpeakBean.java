/*
 * Describes one home list item whose type picks the layout: an article by default, or another
 * constant passed to the int constructor. For articles, getClickBean packs the page url, share
 * texts, head image, and favourite id and type into one ClickBean. getArticleHeadUrl returns a
 * resized image name for the list.
 */
package com.obroto.bean;

public class HomeSpeakBean {
    public static final int TYPE_NO_DATA = 2001;
    public static final int TYPE_ARTICLE = 2003;
    public static final int TYPE_CARDS = 2013;
    private int type = TYPE_ARTICLE;
    private String articleNo;
    private String articleTitle;
    private String articleHeadUrl;
    private String articleAbstract;
    private String url;
    private String collectionType;

    public HomeSpeakBean() { }

    public HomeSpeakBean(int type) {
        setType(type);
    }

    public ClickBean getClickBean(){
        // Uses the raw articleHeadUrl field as the share image, not the resized name from the
        // getter.
        return new ClickBean()
                .setUrl(url).setTitle("文章详情").showTitle()
                .setShareTitle(articleTitle).setShareContent(articleAbstract).setShareImgUrl(articleHeadUrl).setShareJumpUrl(url).showShare()
                .setFavorId(articleNo).setFavorType(collectionType).showFavor();
    }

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
        // Appends the size suffix plus the last dot-separated part, so "a/b.jpg" becomes
        // "a/b.jpg_216x176.jpg". If the format step throws, the plain URL is returned.
        String[] split = articleHeadUrl.split("\\.");
        try {
            return String.format("%s_216x176.%s", articleHeadUrl, split[split.length - 1]);
        } catch (Exception e) {
            return articleHeadUrl;
        }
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
