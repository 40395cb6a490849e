package com.alibaba.triver.prefetch.a;

/**
 * valueProvider.
 */
public interface ValueProvider<T> {

    /**
     * provide value.
     */
    T provide();

}
