/*
 * Public-field holder for a topic summary with its author's name and portrait.
 */
package com.obroto.bean;

public class TopicSimpleBean {

    public String iconUrl;
    public String userName;
    public String content;
    public String userPortrait;
    public String title;
    public String url;
}
