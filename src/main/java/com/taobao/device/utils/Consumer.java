/*
 * Declares a callback that takes one value and returns nothing.
 */
package com.taobao.device.utils;

public interface Consumer<T> {
    void accept(T t);
}
