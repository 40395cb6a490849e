/*
 * Callback contract for data items, completion, or an error with code, info and extra.
 */
package com.taobao.message.uikit.callback;

/**
 * 数据回调接口
 *
 */

public interface DataCallback<T> {

    void onComplete();
    void onData(T data);
    void onError(String code, String info, Object extra);

}
