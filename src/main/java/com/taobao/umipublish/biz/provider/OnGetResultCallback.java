package com.taobao.umipublish.biz.provider;

/**
 * Result of a resource download: the file on success, or a message saying why it failed.
 */
public interface OnGetResultCallback<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
