package com.taobao.message.tree.task;

import com.taobao.message.tree.core.DynamicData;

import java.util.List;

/**
 * Refreshes a tree with the dynamic data that changed or came in.
 */
public class RefreshTreeData extends BaseTreeData {

    private List<DynamicData> list;

    public RefreshTreeData(String treeId, String targetNodeId) {
        super(treeId, targetNodeId);
    }

    public List<DynamicData> getList() {
        return list;
    }

    public void setList(List<DynamicData> list) {
        this.list = list;
    }
}
