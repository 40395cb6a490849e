/*
 * Declares two node-listing queries over a tree that TreeStretch uses to choose nodes for its
 * merge passes.
 */
package com.taobao.message.tree.core;

import com.taobao.message.tree.core.model.ContentNode;

import java.util.List;

public interface TreeExtendQuery {


    public List<ContentNode> listPrepareStretch(Tree tree);

    public List<ContentNode> listStretchOrderByPriority(Tree tree,int order);

}
