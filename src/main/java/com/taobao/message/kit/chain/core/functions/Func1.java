package com.taobao.message.kit.chain.core.functions;

/**
 * A single-arity function that returns one value.
 * 
 * @param <T> the first parameter value type
 * @param <R> the returned value type
 */
public interface Func1<T, R> extends Function {
    /**
     * Call the function.
     * 
     * @param t the first parameter value
     * @return the single return value
     */
    R call(T t);
}
