package com.taobao.tixel.api.function;

/**
 * Interface for function to map value
 * @param <A> before value type
 * @param <R> after value type
 */
public interface ValueFunction<A, R> {
    /**
     * map {@code target} to the target type
     * @param target value to be mapped
     * @return mapped result
     */
    R apply(A target);
}
