package com.taobao.message.kit.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A lazily made singleton: getLazy() builds the value with costlyIdempotentOperation() on first
 * use and returns that same value from then on.
 */
public abstract class BaseLazySingleInstance<V> {

    private final AtomicReference<V> cachedValue = new AtomicReference<>();

    protected V getLazy() {
        V value = cachedValue.get();
        if (value == null) {
            synchronized (this) {
                value = cachedValue.get();
                if (value == null) {
                    value = costlyIdempotentOperation();
                    cachedValue.set(value);
                }
            }
        }
        return value;
    }

    protected abstract V costlyIdempotentOperation();
}
