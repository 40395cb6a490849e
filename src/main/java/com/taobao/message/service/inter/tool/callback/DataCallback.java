package com.taobao.message.service.inter.tool.callback;

/**
 * @param <T>
 * how to use:
 *   when loop data, should invoke onData() first, if all data is end,then should invoke onComplete,when error happended, should invoke onError
 *   when load data once, should invoke onData one time, if error happended, should invoke onError
 *   it should invoke onData,onComplete,onError in a single thread.
 */
public interface DataCallback<T> {
    /**
     * Called once per batch when looping, or exactly once for a single load; the contract expects
     * all three callbacks from one thread.
     */
    void onData(T data);
    void onComplete();
    void onError(String errorCode, String errorMsg, Object data);
}
