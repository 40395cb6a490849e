package com.taobao.taopai.mediafw;

/**
 * Creates media nodes bound to a {@link NodeContext}.
 *
 * @param <N> type of the created node
 */
public interface NodeFactory<N extends MediaNode> {
    /**
     * Create a node with the given context.
     *
     * @param context the execution context for the returned object.
     * @return the created node
     */
    N newMediaNode(NodeContext context) throws Throwable;
}
