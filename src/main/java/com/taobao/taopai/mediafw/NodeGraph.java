/*
 * Builds and queries the node network. Nodes are created by id and type through a factory and
 * returned as suppliers. Ports are wired by index.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.ValueSupplier;

public interface NodeGraph {
    int NO_ID = -1;

    /**
     * Get the node by a node id.
     *
     * @return a node supplier
     */
    <N extends MediaNode> ValueSupplier<N> getNode(int instanceId);

    <N extends MediaNode> ValueSupplier<N> createNode(final int nodeId, final String nodeType, final NodeFactory<N> factory)
            throws Throwable;

    /**
     * Connects an output port index of one node to an input port index of another.
     */
    void connect(ValueSupplier<?> outputNode, int outputPortIndex, ValueSupplier<?> inputNode, int inputPortIndex);

    <N extends MediaNode> boolean isConnected(ValueSupplier<N> node, int slotIndex);
}
