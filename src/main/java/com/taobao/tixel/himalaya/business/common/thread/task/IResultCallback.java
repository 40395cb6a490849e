/*
 * Generic single-method callback that receives a result of type T.
 */
package com.taobao.tixel.himalaya.business.common.thread.task;

public interface IResultCallback<T> {

    void onResult(T t);
}
