package com.taobao.taopai.material.callback;

/**
 * Hears the outcome of fetching a music's files: the resource with its local paths, or the error
 * code and message of the request or download that failed.
 */
public interface MusicResourceCallback<T> {

    void onResourceLoaded(T resource);

    void onError(String errorCode, String errorMsg);
}
