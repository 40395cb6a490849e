/*
 * Declares the contract for a versioned tree of content nodes: lookup by node id or unique key,
 * parent, child, root-path and whole-tree queries, batch add, remove and object updates, and
 * build, which loads a full node list with its config and per-type computed defaults. TreeImpl in
 * this package implements it.
 */
package com.taobao.message.tree.core;

import com.taobao.message.tree.config.TreeConfig;
import com.taobao.message.tree.core.model.ComputedDefault;
import com.taobao.message.tree.core.model.ContentNode;

import java.util.List;

public interface Tree {

    public String getTreeId();

    public String getTreeVersion();

    public TreeConfig getConfig();

    public ContentNode getNode(String nodeId);

    public ContentNode getRootNode();

    public ContentNode getParentNode(String nodeId);

    public List<ContentNode> getChildNodeList(String nodeId);

    public List<ContentNode> getPathNodeList(String nodeId);

    public List<ContentNode> getAllNode();

    public List<ContentNode> getLevelAllNode();

    public ContentNode getLinkNode(String key);

    public Tree addNode(List<? extends ContentNode> nodeList);

    public Tree removeNode(List<String> nodeIdList);

    public Tree updateObjectNode(List<String> nodeIdList, List<Object> objectList);

    public boolean build(String treeVersion, List<? extends ContentNode> nodeList, TreeConfig config, List<ComputedDefault> computedDefaults);


    public void destory();



}
