/*
 * Task payload carrying only a tree id and a target node id.
 */
package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

public class ReadData extends BaseTreeData {

    public ReadData(String treeId, String targetNodeId) {
        super(treeId, targetNodeId);
    }
}
