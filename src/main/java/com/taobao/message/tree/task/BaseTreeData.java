/*
 * Base payload for tree tasks: the tree id and the id of the node a task targets, which may be
 * null. Both are fixed at construction.
 */
package com.taobao.message.tree.task;

public class BaseTreeData {

    private String treeId;
    private String targetNodeId;

    public BaseTreeData(String treeId, String targetNodeId) {
        this.treeId = treeId;
        this.targetNodeId = targetNodeId;
    }

    public String getTreeId() {
        return treeId;
    }

    public String getTargetNodeId() {
        return targetNodeId;
    }
}
