package com.taobao.tixel.api.recorder;

/**
 * Progress callback tagged with an operation type, so one listener can follow several stages.
 */
public interface ProgressCallback<T> {
    /**
     *
     * @param type    The operation type
     * @param percent Current progress
     */
    void onProgress(T t, int type, float percent);
}
