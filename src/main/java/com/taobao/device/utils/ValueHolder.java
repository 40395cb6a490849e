package com.taobao.device.utils;

/**
 * Holds one value that its owner may replace later (e.g. the frame source of a surface).
 */
public class ValueHolder<T> {
    private volatile T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
