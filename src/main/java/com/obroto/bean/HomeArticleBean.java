/*
 * Mutable article row whose type defaults to 1003. getClickBean builds a fresh ClickBean from the
 * page url, title, description and image each time it is called.
 */
package com.obroto.bean;

/**
 * An article of the home article list: type 1003 (the default, as parsed) is an article row,
 * 1001 the loading or no-data row.
 */
public class HomeArticleBean {

    /**
     * The field initializer keeps 1003 unless the one-argument constructor or setType supplies
     * another type.
     */
    private int type = 1003;
    private String title;
    private String description;
    private String imgUrl;
    private String pageUrl;

    public HomeArticleBean() {
    }

    public HomeArticleBean(int type) {
        this.type = type;
    }

    public ClickBean getClickBean() {
        // A new ClickBean is built on every call, so field changes show up in the next call.
        // pageUrl serves as both the page url and the share jump url. The page title is the fixed
        // 文章详情, while the article title becomes the share title.
        return new ClickBean()
                .setUrl(pageUrl)
                .setTitle("文章详情")
                .showTitle()
                .setShareJumpUrl(pageUrl)
                .setShareTitle(title)
                .setShareContent(description)
                .setShareImgUrl(imgUrl)
                .showShare();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
