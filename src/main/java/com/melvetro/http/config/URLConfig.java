/*
 * Holds the relative path of the home article endpoint as a constant.
 */
package com.melvetro.http.config;

/**
 * 网络请求地址配置
 */
public class URLConfig {

    public static final String HOME_ARTICLE_URL = "api/selectByType";

}
