package com.taobao.message.kit.chain.core.functions;

/**
 * A one-arg void function.
 * 
 * @param <T> the first argument type
 */
public interface Action1<T> extends Action {
    /**
     * Receives one value of type T and returns nothing, so the action reports back only through
     * side effects.
     */
    void call(T t);
}
