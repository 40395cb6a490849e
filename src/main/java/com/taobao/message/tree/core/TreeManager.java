/*
 * Declares creation, release and lookup of trees by tree id.
 */
package com.taobao.message.tree.core;

import java.util.List;

public interface TreeManager {

    public boolean initTree(String treeId);

    public void releaseTree(String treeId);

    public Tree getTree(String treeId);

    public List<Tree> getAllTree();

}
