/*
 * Progress, completion and failure callbacks for a long task, plus its tracking session.
 */
package com.taobao.taopai.tracking;

public interface ProgressCallback {
    void onFinish();

    void onProgress(int current, int max);

    void onFailure(String path, int errorCode, Throwable throwable);

    TrackListener getSession();
}
