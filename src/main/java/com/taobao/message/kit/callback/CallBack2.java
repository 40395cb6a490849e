package com.taobao.message.kit.callback;

/**
 * Callback with variadic success data, an int error code, and integer progress updates.
 */
public interface CallBack2
{

    /**
     * 成功返回
     *
     * @param data
     */
    void onSuccess(Object... data);

    /**
     * 失败
     *
     * @param errorCode
     * @param errorInfo
     */
    void onError(int errorCode, String errorInfo);

    /**
     * 进度
     *
     * @param progress
     */
    void onProgress(int progress);
}
