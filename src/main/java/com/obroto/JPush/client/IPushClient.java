/*
 * Puts one push vendor behind a common set of calls. init stores the Context, register starts
 * registration, and bindServer sends the vendor token to the app's server. Alias, tag and identity
 * methods sit alongside these, and an implementation may leave them empty.
 */
package com.obroto.JPush.client;

import android.content.Context;

/**
 * 推送接口
 */

public interface IPushClient {

    void init(Context context);

    String getPlatformName();

    /**
     * 获取推送平台代码
     */
    int getPlatformCode();

    /**
     * 获取手机品牌类型
     */
    String getBrandType();

    /**
     * 注册推送服务
     */
    void register();

    /**
     * 取消注册推送服务
     */
    void unregister();

    /**
     * ↓绑定Alias 相关方法
     */
    void bindAlias(String alias);

    void bindServer();

    void unBindAlias(String alias);

    /**
     * ↓绑定Tags 相关方法
     */
    void addTags(String... tags);

    void deleteTags(String... tags);

    /**
     * 获取推送 token
     */
    String getPushToken();
    /**
     * 别名获取
     */
    void getAlias();
    /**
     * 标签获取
     */
    void getTags();
}
