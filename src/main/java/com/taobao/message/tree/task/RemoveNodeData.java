/*
 * Payload for a remove-node task that holds only the tree id and the target node id.
 */
package com.taobao.message.tree.task;

public class RemoveNodeData extends BaseTreeData{

    public RemoveNodeData(String treeId, String targetNodeId) {
        super(treeId, targetNodeId);
    }
}
