package com.taobao.message.tree.core.model;

/**
 * A place in a message tree: its id and the id of its parent (the root's parent id is the string
 * "null" in the tree config).
 */
public interface Node {

    String getNodeId();

    String getParentId();
}
