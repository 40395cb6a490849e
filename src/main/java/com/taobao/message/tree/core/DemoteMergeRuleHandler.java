/*
 * Merge rule that accepts every node and moves each dynamic node under the given parent. For each
 * one it removes the node from the tree by id, sets the parent id when the node is a NodeImpl, and
 * adds it back, one node at a time.
 */
package com.taobao.message.tree.core;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.MergeRule;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.util.ContentNodeUtil;

import java.util.Collections;
import java.util.List;

/**
 * 降级规则
 */
public class DemoteMergeRuleHandler implements TreeStretch.Handler {
    @Override
    public boolean check(Tree tree, ContentNode parent, MergeRule mergeRule, ContentNode currentNode) {
        return true;
    }

    @Override
    public void handle(Tree tree, ContentNode parent, MergeRule mergeRule, List<ContentNode> nodeList) {
        // 将动态节点移到该父节点下
        if(nodeList == null){
            nodeList = tree.getAllNode();
        }
        if (nodeList != null) {
            for (ContentNode node : nodeList) {
                if (!ContentNodeUtil.isDynamic(node)) {
                    continue;
                }
                // The node is removed before its parent id changes, so the tree drops it from its
                // old position. A node that is not a NodeImpl is re-added with its parent
                // unchanged.
                tree.removeNode(Collections.singletonList(node.getNodeId()));
                if (node instanceof NodeImpl) {
                    ((NodeImpl) node).setParentId(parent.getNodeId());
                }
                tree.addNode(Collections.singletonList(node));
            }
        }
    }

}
