/*
 * Collects nodes in call order and chains them onto a source Observable, one operator per node.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.tools.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造节点链的Observable
 */
public class NodeBuilder {

    private List<INode> nodes;

    public NodeBuilder() {
        nodes = new ArrayList<>();
    }

    /**
     * Returns this so registrations can be chained; nodes are applied in the order added,
     * duplicates included.
     */
    public NodeBuilder nextNode(INode node) {
        nodes.add(node);
        return this;
    }

    public <T, R> Observable<R> build(Observable<T> source, int chainType, IdentifierSupport identifierSupport, NodeFlatMap.FlatMapParam flatMapParam) {
        // node types differ along the chain, so the observable is kept raw
        Observable observable = source;
        if(!nodes.isEmpty()) {
            // Error-resume nodes become onErrorResumeNext steps and all others flatMap steps, so
            // nodes A, E, B give source.flatMap(A).onErrorResumeNext(E).flatMap(B). With no nodes
            // the source is returned unchanged.
            for(INode node : nodes) {
                if(node instanceof IErrorResumeNextNode) {
                    observable = observable.onErrorResumeNext(new OnErrorResumeNextFunc(identifierSupport, ((IErrorResumeNextNode) node), flatMapParam));
                } else {
                    observable = observable.flatMap(new NodeFlatMap(node, chainType, identifierSupport));
                }
            }
        }
        return (Observable<R>) observable;
    }
}
