package com.taobao.taopai.tracking;

/**
 * Reports one file download: its start, and its success or failure.
 */
public interface DownloadTracker {
    void onStart();

    void onSuccess();

    void onFailure(String message);
}
