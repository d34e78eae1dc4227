/*
 * Plain pair of a URL and a long time value.
 */
package com.hy.debug.fragment.bean;

/**
 * @functionDesc：包含off单词，加以区分
 */
public class OffLineUrlBean {
    public String url;
    public long time;// 时间
}
