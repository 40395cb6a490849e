/*
 * Binder contract: bind a string, or bind a source object and return an Observable.
 */
package com.taobao.message.container.annotation.model;

import io.reactivex.Observable;

public interface TargetBinder<T> {
    void bind(T target, String biz);

    Observable<InjectResult> bind(T target, Object source);
}
