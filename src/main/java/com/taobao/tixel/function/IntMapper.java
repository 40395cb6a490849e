package com.taobao.tixel.function;

/**
 * Functional interface that maps an int value to an object.
 *
 * @param <R> the type of the result
 */
public interface IntMapper<R> {
    /**
     * map an int value to an object
     */
    R apply(int index);
}
