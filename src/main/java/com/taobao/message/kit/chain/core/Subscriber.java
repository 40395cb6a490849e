package com.taobao.message.kit.chain.core;

/**
 * Receives what an {@link Observable} emits: any number of onNext, then onCompleted or onError.
 */
public abstract class Subscriber<T> {
    public abstract void onNext(T t);

    public abstract void onError(Throwable e);

    public abstract void onCompleted();
}
