/*
 * Pairs a page address with whether it was captured; toString prints both in one line.
 */
package com.obroto.bean;

/**
 *
 * 页面截图状态
 */

public class CapturedPage {
    public CapturedPage(boolean capture, String url) {
        this.capture = capture;
        this.url = url;
    }
    public  boolean capture;
    public String url;

    @Override
    public String toString() {
        return String.format("页面地址:%s | 截图:%s", url, capture);
    }
}
