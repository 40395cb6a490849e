package com.taobao.message.kit.tools.callback;

/**
 * Callback of a request whose result has one known type.
 */
public abstract class RequestCallbackWrapper<T> {
    public abstract void onSuccess(T data);

    public abstract void onError(int code, String info);
}
