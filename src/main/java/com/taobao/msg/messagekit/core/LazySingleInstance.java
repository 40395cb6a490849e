/*
 * Caches the result of costlyIdempotentOperation on the first getLazy call, and later calls read
 * the AtomicReference without locking. The lock is the class object shared by every subclass. A
 * null result is not cached, so the operation runs again on the next call.
 */
package com.taobao.msg.messagekit.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Lazy Singleton
 */
public abstract class LazySingleInstance<V> {

    AtomicReference<V> fCachedValue = new AtomicReference<V>();

    protected V getLazy() {
        V value = fCachedValue.get();

        if (value == null) {
            synchronized (LazySingleInstance.class) {
                value = fCachedValue.get();

                if (value == null) {
                    value = costlyIdempotentOperation();

                    if (!fCachedValue.compareAndSet(null, value)) {
                        return fCachedValue.get();
                    }
                }
            }
        }
        return value;
    }

    protected abstract V costlyIdempotentOperation();
}
