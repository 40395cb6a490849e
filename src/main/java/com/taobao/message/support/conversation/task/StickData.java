/*
 * Task payload for a tree id and target node id, plus a boolean stick flag read through isStick.
 */
package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

public class StickData extends BaseTreeData {
    private boolean isStick;

    public StickData(String treeId, String targetNodeId, boolean isStick) {
        super(treeId, targetNodeId);
        this.isStick = isStick;
    }

    public boolean isStick() {
        return isStick;
    }

}
