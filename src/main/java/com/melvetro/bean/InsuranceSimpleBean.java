package com.melvetro.bean;

public class InsuranceSimpleBean {
    public String id;
    public String title;
    public String iconUrl;
    public String url;
}
