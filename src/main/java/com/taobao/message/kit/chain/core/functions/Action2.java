package com.taobao.message.kit.chain.core.functions;

/**
 * A two-arg void function.
 * 
 * @param <T> the first argument type
 * @param <R> the second argument type
 */
public interface Action2<T, R> extends Action {
    /**
     * Takes the first argument as type T and the second as type R, in that order, and returns
     * nothing.
     */
    void call(T t1, R t2);
}
