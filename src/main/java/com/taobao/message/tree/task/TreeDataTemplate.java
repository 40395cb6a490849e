/*
 * Factory contract that makes a tree task payload of type T from a tree id and a target node id.
 */
package com.taobao.message.tree.task;

public interface TreeDataTemplate<T extends BaseTreeData> {

    T make(String treeId, String targetNodeId);
}
