/*
 * Payload for a list task that adds nothing beyond the tree id and target node id.
 */
package com.taobao.message.tree.task;

public class ListData extends BaseTreeData {

    public ListData(String treeId, String targetNodeId) {
        super(treeId, targetNodeId);
    }
}
