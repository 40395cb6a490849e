/*
 * Task payload for adding a node to a tree; it carries the node itself and uses the node's id as
 * the target id.
 */
package com.taobao.message.tree.task;

import com.taobao.message.tree.core.model.ContentNode;

public class AddNodeData extends BaseTreeData {

    private ContentNode contentNode;

    /**
     * contentNode must not be null, since its id is read in the super call; replacing it later
     * with setContentNode leaves the target id unchanged.
     */
    public AddNodeData(String treeId, ContentNode contentNode) {
        super(treeId, contentNode.getNodeId());
        this.contentNode = contentNode;
    }

    public ContentNode getContentNode() {
        return contentNode;
    }

    public void setContentNode(ContentNode contentNode) {
        this.contentNode = contentNode;
    }
}
