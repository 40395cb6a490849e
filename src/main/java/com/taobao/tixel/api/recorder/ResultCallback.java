/*
 * Two-argument callback receiving the source object and a result or error value.
 */
package com.taobao.tixel.api.recorder;

public interface ResultCallback<T, E> {
    void onResult(T t, E error);
}
