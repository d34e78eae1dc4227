package com.obroto.bean;

/**
 *       "title":"标题",
 *       "content":"内容",
 *       "url":"跳转路径",
 *       "iconUrl":"图标路径",
 *       "share":"share分享",
 *       "code" : 分类编号
 */

public class CollegeSimpleBean {
    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String content;
    /**
     * 跳转路径
     */
    public String url;
    /**
     * 图标路径
     */
    public String iconUrl;
    /**
     * 是否分享
     */
    public boolean share;
    /**
     * 分类编号
     */
    public String code;

    /**
     * 跳转实体
     */
    public ClickBean clickBean;

    /**
     * Leaves every field at its default (null, or false for share); clickBean is not built from
     * url here.
     */
    public CollegeSimpleBean() {

    }
}
