package com.taobao.message.datasdk.openpoint;

/**
 * provide call back class
 * @param <T> data class
 */
public interface OpenPointCallBack<T> {
    /**
     * Delivers the open point's result data to the caller.
     */
    void onCallBackData(T data);
}
