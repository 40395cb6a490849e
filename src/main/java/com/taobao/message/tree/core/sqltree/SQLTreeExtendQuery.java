/*
 * Answers two extended node queries by running fixed SQL on a tree that supports SQL, and returns
 * an empty list for any other tree. Both queries filter on keys read from each node's config
 * through the getText and getInteger SQL functions, where the literal '-1' is the fallback that
 * means the key is absent.
 */
package com.taobao.message.tree.core.sqltree;

import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeExtendQuery;
import com.taobao.message.tree.core.model.ContentNode;

import java.util.Collections;
import java.util.List;

public class SQLTreeExtendQuery implements TreeExtendQuery {
    public static final int ORDER_BY_ASC = 0;
    public static final int ORDER_BY_DESC = 1;
    /**
     * Selects nodes whose config has a 'stretch' key and sorts them by 'stretchPriority', so a
     * node without a priority sorts as 0.
     */
    private static final String SQL_STRETCH_NODE_PRIORITY_ASC = "select * from nodeList"
            + " where "
            + "getText(configPtr, 'stretch', '-1')"
            + " != '-1' order by "
            + "getInteger(configPtr, 'stretchPriority', 0) asc";

    private static final String SQL_STRETCH_NODE_PRIORITY_DESC = "select * from nodeList"
            + " where "
            + "getText(configPtr, 'stretch', '-1')"
            + " != '-1' order by "
            + "getInteger(configPtr, 'stretchPriority', 0) desc";

    /**
     * This query has no ORDER BY, so rows come back in whatever order the engine yields them.
     */
    private static final String SQL_PREPARE_STRETCH = "select * from nodeList"
            + " where "
            + "getText(configPtr, 'prepareStretch', '-1')"
            + " != '-1'";

    @Override
    public List<ContentNode> listStretchOrderByPriority(Tree tree, int order) {
        if (tree instanceof SQLSupport) {
            // Any order value other than ORDER_BY_ASC selects descending, including an unknown
            // number.
            if (order == ORDER_BY_ASC) {
                return ((SQLSupport) tree).queryBySQL(SQL_STRETCH_NODE_PRIORITY_ASC, null);
            } else {
                return ((SQLSupport) tree).queryBySQL(SQL_STRETCH_NODE_PRIORITY_DESC, null);
            }
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public List<ContentNode> listPrepareStretch(Tree tree) {
        if (tree instanceof SQLSupport) {
            return ((SQLSupport) tree).queryBySQL(SQL_PREPARE_STRETCH, null);
        }
        return Collections.emptyList();
    }
}
