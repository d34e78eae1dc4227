/*
 * Holds fallback share values as mutable static strings: title, message, web link, and mini
 * program id and page path.
 */
package com.hy.share;

public class ShareContent {
    public static String DEFAULT_TITLE="示例应用";
    public static String DEFAULT_CONTENT="选保险，不焦虑";
    public static String DEFAULT_URL="http://share.example";
    public static String DEFAULT_MINIPROGRAM_ID="YOUR_MINIPROGRAM_ID";
    public static String DEFAULT_MINIPROGRAM_PATH="page/index/index";

}
