package com.taobao.message.datasdk.facade.model;

/**
 * Why a data set changed: a name such as "messageArrive" or "profileUpdate", with the incoming
 * data that caused it.
 */
public class Reason<T> {

    private final String name;
    private final T data;

    public Reason(String name, T data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public T getData() {
        return data;
    }
}
