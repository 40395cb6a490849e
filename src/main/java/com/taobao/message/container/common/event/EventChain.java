/*
 * Builds an explicit dispatch route. Each next call sets the previously added node's dispatch
 * parent to the new node, so an event dispatched at any index travels toward the most recently
 * added node through each node's own dispatch. The list keeps insertion order for index-based
 * lookup.
 */
package com.taobao.message.container.common.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件执行链，主要用于为bubbleEvent 直接指定分发点，指定分发点后 bubbleEvent 将不再遵循 eventNode的分发策略
 */
public class EventChain {

    private IEventNode currentNode;//链中最后加入的节点

    private List<IEventNode> nodes = new ArrayList<>();

    private EventChain(IEventNode firstNode) {
        this.nodes.add(firstNode);
        this.currentNode = firstNode;
    }

    public static EventChain create(IEventNode firstNode) {
        if (firstNode == null) {
            throw new IllegalArgumentException("First eventNode can't be null");
        }
        return new EventChain(firstNode);
    }

    public EventChain next(IEventNode node) {
        // A null node is ignored and the chain stays unchanged.
        if (node != null) {
            nodes.add(node);
            currentNode.setDispatchParent(node);
            currentNode = node;
        }
        return this;
    }

    /**
     * 从指定索引节点开始分发事件
     */
    public void dispatchFromIndexNode(BubbleEvent event, int nodeIndex) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException from List.get.
        nodes.get(nodeIndex).dispatch(event);
    }

    /**
     * 从最后一个节点开始分发事件
     */
    public void dispatchFromLastNode(BubbleEvent event) {
        nodes.get(nodes.size() - 1).dispatch(event);
    }

    /**
     * 从链第一个节点开始分发（隔断符用法）
     */
    public void dispatchFromFirstNode(BubbleEvent event) {
        nodes.get(0).dispatch(event);
    }

    public IEventNode getIndexNode(int nodeIndex) {
        return nodes.get(nodeIndex);
    }


    public IEventNode getLastNode() {
        return nodes.get(nodes.size() - 1);
    }

    public IEventNode getFirstNode() {
        return nodes.get(0);
    }
}
