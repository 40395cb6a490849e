/*
 * Receives one request's outcome: parsed data, or error code, message and extra.
 */
package com.alibaba.triver.kit.api.request;

public interface RequestCallback<T, D> {
    /**
     * 请求成功回调
     */
    void onSuccess(T data);

    /**
     * 请求失败回调
     */
    void onError(String errorCode, String errorMsg, D extra);
}
