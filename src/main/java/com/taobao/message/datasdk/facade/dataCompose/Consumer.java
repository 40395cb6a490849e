/*
 * A generic one-method callback that takes a value of type T.
 */
package com.taobao.message.datasdk.facade.dataCompose;

public interface Consumer<T> {
    void accept(T t);
}
