/*
 * Callback interface through which an implementation receives each value of type T via observe.
 */
package com.taobao.lego.base.operate;

public interface IObserver<T> {
    void observe(T data);
}
