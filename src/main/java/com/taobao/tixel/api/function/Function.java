package com.taobao.tixel.api.function;

/**
 * Maps one value to another; the configuration sources and filters are functions from key to value.
 *
 * @param <T> input type
 * @param <R> result type
 */
public interface Function<T, R> {
    R apply(T t);
}
