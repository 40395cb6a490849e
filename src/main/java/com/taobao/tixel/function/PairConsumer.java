package com.taobao.tixel.function;

/**
 * Functional interface implemented by callbacks that take ordered pairs of arguments
 * or to which such pairs get forwarded.
 *
 * @param <T> the type of the first argument
 * @param <U> the type of the second argument
 */
public interface PairConsumer<T, U> {
    /**
     * Takes the pair of arguments.
     */
    void accept(T t, U u);
}
