package com.taobao.message.kit.apmmonitor.toolbox;

/**
 * One step of a monitor chain: handle takes the previous step's output (T) and answers what the
 * next step takes; R is the type the chain stands for (the CT nodes answer whether they
 * processed anything).
 */
public abstract class ChainNode<T, R> {

    private ChainNode next;

    public abstract Object handle(T data);

    /**
     * Links node after this one and answers node, so calls chain from head to tail.
     */
    public ChainNode nextNode(ChainNode node) {
        this.next = node;
        return node;
    }
}
