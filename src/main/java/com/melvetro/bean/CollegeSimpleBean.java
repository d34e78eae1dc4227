package com.melvetro.bean;

public class CollegeSimpleBean {
    public String iconUrl;
    public String title;
    public String content;
    public String url;
}
