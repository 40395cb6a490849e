package com.taobao.taopai.m3u8.progress;

/**
 * Receives a progress fraction; ProgressAnimator sends values up to 1.
 */
public interface ProgressListener {
    void onProgress(float progress);
}
