package com.hy.util.photo;

import android.content.Context;

/**
 * 相机相册
 */
public class PhotoUtil {

    /**
     * Holds one pending callback; a later takePhoto or pickPhoto call overwrites it.
     */
    public static PhotoCallback photoCallback;

    /**
     * 调用系统相机
     *
     * @param context
     * @param crop        是否进入编辑剪切页面
     * @param photoCallback 回调函数
     */
    public static void takePhoto(final Context context, final boolean crop, PhotoCallback photoCallback) {
        PhotoUtil.photoCallback = photoCallback;
        // TAKE_PHOTO: 拍照
        PhotoMiddleActivity.start(context, PhotoMiddleActivity.TAKE_PHOTO, crop);
    }

    /**
     * 调用系统相册
     *
     * @param context
     * @param crop        是否进入编辑剪切页面
     * @param photoCallback 回调函数
     */
    public static void pickPhoto(final Context context, final boolean crop, PhotoCallback photoCallback) {
        PhotoUtil.photoCallback = photoCallback;
        // PICK_PHOTO: 相册选择
        PhotoMiddleActivity.start(context, PhotoMiddleActivity.PICK_PHOTO, crop);
    }

    /**
     * 调用完相机或相册后清除
     */
    public static void onDestory() {
        // Drops the static reference so a finished caller's callback is no longer kept alive.
        photoCallback = null;
    }
}
