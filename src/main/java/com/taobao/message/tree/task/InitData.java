/*
 * Payload for a tree initialization task; it targets no node, so the target id is null.
 */
package com.taobao.message.tree.task;

public class InitData extends BaseTreeData {

    public InitData(String treeId) {
        super(treeId, null);
    }
}
