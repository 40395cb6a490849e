// Stand-in for the download SDK's listener under its short name (com.taobao.downloader.c.a_2, as the
// callers use it): told each item's progress, end or error, then the request's end.
package com.taobao.downloader.c;

public interface a_2 {

    void onDownloadProgress(int percent);

    void onDownloadFinish(String url, String localPath);

    void onDownloadError(String url, int errorCode, String message);

    void onFinish(boolean allSucceeded);

    /** Told when an item stops or resumes; the stand-in never pauses, so it is never called. */
    default void onDownloadStateChange(String url, boolean stop) {
    }

    /** Told when the network policy holds a request back; the stand-in has no policy. */
    default void onNetworkLimit(int netType, d config, a_3 callback) {
    }

    /** The answer to a network limit (go on or not); nothing asks it here. */
    interface a_3 {
    }
}
