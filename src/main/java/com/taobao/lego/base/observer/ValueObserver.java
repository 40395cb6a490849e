/*
 * Single-method callback that receives a value; makeCurrentAndObserve hands it the surface.
 */
package com.taobao.lego.base.observer;

public interface ValueObserver<T> {
    void observe(T t);
}
