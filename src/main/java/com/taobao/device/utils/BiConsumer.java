/*
 * Declares a callback that takes two values and returns nothing.
 */
package com.taobao.device.utils;

public interface BiConsumer<T,U> {
    void accept(T t, U u);
}
