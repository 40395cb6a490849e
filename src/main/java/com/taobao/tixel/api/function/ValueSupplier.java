package com.taobao.tixel.api.function;

/**
 * Interface define value getter
 * @param <T> Type of the value
 */
public interface ValueSupplier<T> {
    /**
     * Returns the value on each call.
     */
    T get();
}
