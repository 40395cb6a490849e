/*
 * Marker type: NodeBuilder installs such nodes as error handlers, not flatMap steps.
 */
package com.taobao.message.kit.chain;

public interface IErrorResumeNextNode<T> extends INode<Throwable, T> {

}
