package com.alibaba.triver.kit.api.network;

/**
 * Result of an asynchronous kit request: the parsed data on success; on failure the error code,
 * message and whatever the failure body parsed to (may be null).
 */
public interface CommonListener<T, D> {
    void onSuccess(T data);

    void onFailure(String errorCode, String errorMsg, D extra);
}
