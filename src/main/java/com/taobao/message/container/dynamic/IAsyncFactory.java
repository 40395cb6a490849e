package com.taobao.message.container.dynamic;

import io.reactivex.Observable;

/**
 * @Description: 异步加载框架
 */

public interface IAsyncFactory<T> {
    //serviceHub异步加载
    Observable<Class<? extends T>> loadClassAsync(String identifier);
    //serviceHub异步加载
    Observable<T> loadTargetAsync(String identifier);
}
