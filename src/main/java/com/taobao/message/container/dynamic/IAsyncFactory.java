package com.taobao.message.container.dynamic;

import io.reactivex.n;

/**
 * @Description: 异步加载框架
 */

public interface IAsyncFactory<T> {
    //serviceHub异步加载
    n<Class<? extends T>> loadClassAsync(String identifier);
    //serviceHub异步加载
    n<T> loadTargetAsync(String identifier);
}
