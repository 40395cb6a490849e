// Stand-in for the download SDK's listener (com.taobao.downloader.request.DownloadListener): told each
// item's progress, end or error, then the request's end.
package com.taobao.downloader.request;

public interface DownloadListener {

    void onDownloadProgress(int percent);

    void onDownloadFinish(String url, String localPath);

    void onDownloadError(String url, int errorCode, String message);

    void onFinish(boolean allSucceeded);
}
