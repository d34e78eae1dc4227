/*
 * Callbacks reporting a download's progress value and its success or failure.
 */
package com.obroto.utils.interfaces;

public interface OnDownloadListener {
    /**
     * 下载成功
     */
    void onDownloadSuccess();

    /**
     * @param progress
     * 下载进度
     */
    void onDownloading(int progress);

    /**
     * 下载失败
     */
    void onDownloadFailed();
}
