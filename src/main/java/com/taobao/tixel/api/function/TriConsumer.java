package com.taobao.tixel.api.function;

/**
 * Interface define interface to consume three values
 * @param <T> Type of first value
 * @param <U> Type of second value
 * @param <V> Type of third value
 */
public interface TriConsumer<T, U, V> {
    /**
     * Takes three values at once, in the order given by the type parameters.
     */
    void accept(T a, U b, V c);
}
