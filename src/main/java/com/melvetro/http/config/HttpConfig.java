package com.melvetro.http.config;

/**
 * 网络请求接口配置
 */
public class HttpConfig {

    /**
     * base_url
     */
    public static final String BASE_URL = "http://dolly.example/";

    /**
     * 连接超时时间
     */
    public static final long CONNECT_TIME_OUT = 10000;

    /**
     * 读取时间
     */
    public static final long READ_TIME_OUT = 10000;

    /**
     * 写时间
     */
    public static final long WRITE_TIME_OUT = 10000;
}
