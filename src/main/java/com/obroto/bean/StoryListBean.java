/*
 * Public-field holder for one story item: icon, title, content id and URL.
 */
package com.obroto.bean;

public class StoryListBean {

    public String icon;
    public String title;
    public String contentId;
    public String url;

}
