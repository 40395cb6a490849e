package com.taobao.tixel.api.function;

/**
 * Interface offer the interface of callback for one single value
 * @param <T> target value type
 */
public interface ValueConsumer<T> {
    /**
     * Receives one value; what may be passed is set by each caller.
     */
    void accept(T target);
}
