/*
 * Task payload pairing a tree id and target node id with a key-value map; the constructor keeps
 * the given map reference as is.
 */
package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

import java.util.Map;

public class StashData extends BaseTreeData {
    private Map<String, Object> stashData;


    public StashData(String treeId, String targetNodeId, Map<String, Object> data) {
        super(treeId, targetNodeId);
        this.stashData = data;
    }

    public Map<String, Object> getStashData() {
        return stashData;
    }
}
