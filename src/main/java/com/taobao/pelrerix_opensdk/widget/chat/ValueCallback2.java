/*
 * Single-method callback that receives a result of type T.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

public interface ValueCallback2<T> {

    public void onResult(T data);
}
