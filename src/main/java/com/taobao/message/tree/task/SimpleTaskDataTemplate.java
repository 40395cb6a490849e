/*
 * Template that builds a plain BaseTreeData from a tree id and target node id, with no
 * task-specific fields.
 */
package com.taobao.message.tree.task;

public class SimpleTaskDataTemplate implements TreeDataTemplate<BaseTreeData> {

    @Override
    public BaseTreeData make(String treeId, String targetNodeId) {
        return new BaseTreeData(treeId, targetNodeId);
    }

}
