package com.taobao.message.kit.chain.core.functions;

import java.util.concurrent.Callable;

/**
 * A zero-arity function that returns one value.
 */
public interface Func0<R> extends Function, Callable<R> {
    /**
     * Call the function.
     * 
     * @return the single return value
     */
    @Override
    R call();
}
