package com.taobao.message.kit.chain.core.functions;

/**
 * A zero-arg void function.
 */
public interface Action0 extends Action {
    /**
     * Runs the action for its side effects only, since it takes no argument and returns nothing.
     */
    void call();
}
