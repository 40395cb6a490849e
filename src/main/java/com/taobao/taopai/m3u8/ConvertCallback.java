/*
 * Callback contract for a download-and-convert task: progress as a fraction from 0 to 1, download
 * completion, the final local path, and failures tagged ERROR_DOWNLOAD or ERROR_TRANSCODE.
 */
package com.taobao.taopai.m3u8;

public interface ConvertCallback {

    int PROGRESS_BEGIN = 0;

    int PROGRESS_END = 100;

    int ERROR_DOWNLOAD = 0x01;

    int ERROR_TRANSCODE = 0x02;

    /**
     * 下载完成回调
     */
    void onDownloadComplete();

    /**
     * 下载进度回调
     * @param progress 0.0-1.0
     */
    void onDownloadProgress(float progress);

    /**
     * 下载+转码完成
     * @param localPath 本地路径，可在主线程中回调。
     */
    void onDownloaded(String localPath);

    /**
     * 下载失败回调
     */
    void onError(int errorCode, String message);
}
