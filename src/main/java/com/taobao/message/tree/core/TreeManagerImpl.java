/*
 * Keeps trees in a concurrent map by tree id, each created as a TreeImpl tied to this manager's
 * identifier.
 */
package com.taobao.message.tree.core;

import com.taobao.message.tree.config.ConfigHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TreeManagerImpl implements TreeManager {

    protected Map<String,Tree> mTreeMap = new ConcurrentHashMap<>();

    protected String mIdentifier;

    public TreeManagerImpl(String identifier){
        mIdentifier = identifier;
    }

    @Override
    public boolean initTree(String treeId) {
        // The tree goes through ConfigHelper.rebuild before it is stored; a tree already under
        // this id is replaced without destory being called, and the result is always true.
        TreeImpl tree = new TreeImpl(treeId,mIdentifier);
        ConfigHelper.rebuild(treeId, tree,mIdentifier);
        mTreeMap.put(treeId,tree);
        return true;
    }

    @Override
    public void releaseTree(String treeId) {
        // An unknown id does nothing.
        Tree t = mTreeMap.get(treeId);
        if(t != null){
            t.destory();
            mTreeMap.remove(treeId);
        }
    }

    @Override
    public Tree getTree(String treeId) {
        return mTreeMap.get(treeId);
    }

    @Override
    public List<Tree> getAllTree() {
        // Returns a new list, so later map changes do not affect it.
        List<Tree> list = new ArrayList<>();
        for(Tree t : mTreeMap.values()){
            list.add(t);
        }
        return list;
    }
}
