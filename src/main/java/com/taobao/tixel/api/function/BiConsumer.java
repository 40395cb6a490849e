package com.taobao.tixel.api.function;

/**
 * Takes two values, e.g. a capture device and the format it was configured with.
 */
public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
