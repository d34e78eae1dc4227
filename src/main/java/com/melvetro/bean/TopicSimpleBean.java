package com.melvetro.bean;

public class TopicSimpleBean {
    public String title;
    public String userPortrait;
    public String userName;
    public String iconUrl;
    public String content;
    public String url;
}
