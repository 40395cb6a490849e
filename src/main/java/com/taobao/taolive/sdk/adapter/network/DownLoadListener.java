package com.taobao.taolive.sdk.adapter.network;

/**
 * Told how a download goes: progress, each file's end or error, and the end of the whole task.
 */
public interface DownLoadListener {
    void onDownloadProgress(int progress);

    void onDownloadError(String url, int errorCode, String msg);

    void onDownloadFinish(String url, String filePath);

    void onDownloadStateChange(String path, boolean isSuccess);

    void onFinish(boolean success);
}
