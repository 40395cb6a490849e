package com.taobao.message.kit.chain.core;

/**
 * The work of an {@link Observable}: run for each subscriber, emitting to it.
 */
public interface OnSubscribe<T> {
    void call(Subscriber<? super T> subscriber);
}
