package com.melvetro.bean;

public class ProductSimpleBean {
    public String id;
    public String title;
    public int star;
    public String content;
    public String price;
    public String iconUrl;
    public String url;
}
