package com.taobao.message.zhouyi.mvvm.support.net;

/** A response body whose payload is its "data" entry. */
public class BaseResponse<T> {
    protected T data;

    public T getData() {
        return data;
    }
}
