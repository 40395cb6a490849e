/*
 * Task payload for a tree id and target node id, plus an integer remind type read through
 * getRemindType.
 */
package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

public class RemindData extends BaseTreeData {
    private int remindType;

    public RemindData(String treeId, String targetNodeId, int remindType) {
        super(treeId, targetNodeId);
        this.remindType = remindType;
    }

    public int getRemindType() {
        return remindType;
    }


}
