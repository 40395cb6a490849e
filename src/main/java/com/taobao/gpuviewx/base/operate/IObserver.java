package com.taobao.gpuviewx.base.operate;

/** Receives one value of type T each time the observed source publishes it. */
public interface IObserver<T> {
    void observe(T data);
}
