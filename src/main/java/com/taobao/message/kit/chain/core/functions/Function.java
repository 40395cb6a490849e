package com.taobao.message.kit.chain.core.functions;

/**
 * A marker interface for the various types of function.
 */
public interface Function {
}
