/*
 * Task payload for a tree id and target node id, plus a boolean follow flag read through isFollow.
 */
package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

public class FollowData extends BaseTreeData {
    private boolean isFollow;

    public FollowData(String treeId, String targetNodeId, boolean isFollow) {
        super(treeId, targetNodeId);
        this.isFollow = isFollow;
    }


    public boolean isFollow() {
        return isFollow;
    }


}
