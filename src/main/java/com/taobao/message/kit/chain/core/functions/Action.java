package com.taobao.message.kit.chain.core.functions;

/**
 * A tag interface for all of the Action types.
 *
 * Each sub-interface is named for the number of required parameters it operates on.
 * Action0 has zero required parameters, while Action1 has a single required parameter
 * and Action2 has two.
 *
 * @see Action0
 * @see Action1
 * @see Action2
 */
public interface Action extends Function {
}
