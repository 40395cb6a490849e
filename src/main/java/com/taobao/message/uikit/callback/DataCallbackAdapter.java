/*
 * Gives all three DataCallback methods empty bodies, so subclasses override just the callbacks
 * they need and any callback left alone is silently dropped.
 */
package com.taobao.message.uikit.callback;

import kotlin.Metadata;

/**
 * onData/onError在调用时均只有data或者error产生.
 * 异常或错误状态应使用onError回调
 */
@Metadata
public abstract class DataCallbackAdapter<T> implements DataCallback<T> {
    @Override
    public void onComplete() {

    }

    @Override
    public void onData(T data) {

    }

    @Override
    public void onError(String code, String info, Object extra) {

    }
}
