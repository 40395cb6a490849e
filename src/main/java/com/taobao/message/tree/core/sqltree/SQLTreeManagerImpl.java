/*
 * Creates SQL-backed trees for a tree manager. initTree builds an SQLTreeImpl for the requested
 * tree id under this manager's identifier, lets ConfigHelper rebuild it, then registers it in
 * mTreeMap and reports success.
 */
package com.taobao.message.tree.core.sqltree;

import com.taobao.message.tree.config.ConfigHelper;
import com.taobao.message.tree.core.TreeManagerImpl;

public class SQLTreeManagerImpl extends TreeManagerImpl {

    public SQLTreeManagerImpl(String identifier){
        super(identifier);
    }
    @Override
    public boolean initTree(String identifier) {
        SQLTreeImpl tree = new SQLTreeImpl(identifier, mIdentifier);
        ConfigHelper.rebuild(identifier, tree, mIdentifier);
        mTreeMap.put(identifier, tree);
        return true;
    }

}
