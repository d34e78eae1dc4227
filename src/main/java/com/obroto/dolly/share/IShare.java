package com.obroto.dolly.share;

import android.app.Activity;

/**
 * 分享的具体执行类
 */
public interface IShare {
    /**
     * 用于筛选分享主体
     */
    boolean filter(int shareChannel);

    /**
     * 开始分享
     * @param activity 上下文相关
     * @param shareData 分享的数据
     */
    void share(Activity activity, ShareData shareData);

    /**
     * 分享文本
     * @param activity
     * @param shareData
     */
    void shareText(Activity activity,ShareData shareData);

    /**
     * 分享图片
     * @param activity
     * @param shareData
     */
    void shareImages(Activity activity,ShareData shareData);

    /**
     * 视频分享
     * @param activity
     * @param shareData
     */
    void shareVideos(Activity activity,ShareData shareData);

    /**
     * 分享音乐
     * @param activity
     * @param shareData
     */
    void shareMusic(Activity activity,ShareData shareData);

    /**
     *  APP分享
     * @param activity
     * @param shareData
     */
    void shareApp(Activity activity,ShareData shareData);

    /**
     * 分享网页
     * @param activity
     * @param shareData
     */
    void shareWebPage(Activity activity,ShareData shareData);

}
