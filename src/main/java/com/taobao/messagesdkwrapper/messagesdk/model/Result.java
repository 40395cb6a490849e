package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Data handed back by a call, wrapped so that it can travel through one callback type.
 */
@Keep
public class Result<T> implements Serializable {

    private T data;

    public static <T> Result<T> obtain(T data) {
        Result<T> result = new Result<>();
        result.data = data;
        return result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
