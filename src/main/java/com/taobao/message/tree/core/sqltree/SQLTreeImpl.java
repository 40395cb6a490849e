/*
 * Keeps a tree of content nodes in an SQL table named nodeList, reached through a NodeSQLEngine
 * that build creates and starts, so build must run before any query, insert or update. Reads run
 * fixed or caller-supplied SQL, then pass each returned node through fillDefault, which copies the
 * default computed values for the node's type into nodes that lack them. addNode does the same
 * before inserting. Rows link to their parent by parentId, and a root row stores the text 'null'
 * as its parentId.
 */
package com.taobao.message.tree.core.sqltree;

import com.taobao.android.cipherdb.Cursor;
import com.taobao.android.cipherdb.ReturnCode;
import com.taobao.message.tree.config.TreeConfig;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.model.ComputedDefault;
import com.taobao.message.tree.core.model.ContentNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLTreeImpl implements Tree, RawSQLSupport, SQLSupport {
    /**
     * Marker key put into a node's ext map once defaults are applied, so later reads skip that
     * node.
     */
    private static final String KEY_DEFAULT_FILL = "__default";

    private static final String SELECT_CHILD_SQL = "select * from nodeList where " +
            "parentId = ?";

    private static final String SELECT_ROOT_SQL = "select * from nodeList where " +
            "parentId = 'null'";

    private static final String SELECT_LINK_SQL = "select * from nodeList where " +
            "uniqueKey = ?";

    private static final String SELECT_SINGLE_PARENT_ID_SQL = "select * from nodeList where " +
            "parentId = ?";

    private static final String SELECT_SINGLE_NODE_ID_SQL = "select * from nodeList where " +
            "nodeId = ?";

    /**
     * Starts at the given node and joins each row's parent in turn, which yields the node and all
     * its ancestors up to the root. An unknown nodeId gives an empty result.
     */
    private static final String SELECT_PATH_SQL =
            "with recursive nodes as(" +
                    "select * from nodeList where nodeId = ? " +
                    "union all select nodelist.* from " +
                    "nodeList" +
                    " join nodes on nodeList.nodeId = nodes.parentId" +
                    ") select * from nodes ";
    private static final String SELECT_ALL_SQL = "select * from nodeList ";
    /**
     * Walks down from every root, giving roots level 0, their children 1 and so on, then returns
     * the deepest levels first. For example, a root, a child and a grandchild come back as levels
     * 2, 1, 0.
     */
    private static final String SELECT_LEVEL_ALL_SQL =
            "with recursive " +
                    "    nodes as(" +
                    "        select *, 0 as level from nodeList where parentId = 'null' " +
                    "        union all " +
                    "        select nodelist.*, (nodes.level + 1) as level " +
                    "            from nodeList" +
                    " \n" +
                    "            join nodes on nodeList.parentId = nodes.nodeId" +
                    "    )" +
                    "select * from nodes order by level desc";

    private NodeSQLEngine mEngine;
    private String mVersion;
    private TreeConfig mConfig;
    private String mTreeId;
    private String mIdentifier;

    /**
     * Default computed values keyed by node type. build adds entries, and a later entry for the
     * same type replaces an earlier one.
     */
    public Map<String, ComputedDefault> mComputedDefaultMap = new HashMap<>();

    public SQLTreeImpl(String treeId, String identifier) {
        mTreeId = treeId;
        mIdentifier = identifier;
    }

    @Override
    public String getTreeId() {
        return mTreeId;
    }

    @Override
    public String getTreeVersion() {
        return mVersion;
    }

    @Override
    public TreeConfig getConfig() {
        return mConfig;
    }

    @Override
    public ContentNode getRootNode() {
        // If several rows have parentId 'null', only the first row returned is used.
        List<ContentNode> list = mEngine.query(SELECT_ROOT_SQL, null);
        if (list != null && !list.isEmpty()) {
            fillDefault(list);
            return list.get(0);
        }
        return null;
    }

    @Override
    public ContentNode getNode(String nodeId) {
        List<ContentNode> list = mEngine.query(SELECT_SINGLE_NODE_ID_SQL, new Object[]{nodeId});
        if (list != null && !list.isEmpty()) {
            fillDefault(list);
            return list.get(0);
        }
        return null;
    }

    @Override
    public ContentNode getParentNode(String nodeId) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public List<ContentNode> getChildNodeList(String parentId) {
        List<ContentNode> list = mEngine.query(SELECT_CHILD_SQL, new Object[]{parentId});
        fillDefault(list);
        return list;
    }

    @Override
    public List<ContentNode> getPathNodeList(String nodeId) {
        List<ContentNode> list = mEngine.query(SELECT_PATH_SQL, new Object[]{nodeId});
        fillDefault(list);
        return list;
    }

    @Override
    public List<ContentNode> getAllNode() {
        List<ContentNode> list = mEngine.query(SELECT_ALL_SQL, null);
        fillDefault(list);
        return list;
    }

    @Override
    public List<ContentNode> getLevelAllNode() {
        List<ContentNode> list = mEngine.query(SELECT_LEVEL_ALL_SQL, null);
        fillDefault(list);
        return list;
    }

    @Override
    public Tree addNode(List<? extends ContentNode> contentNodeList) {
        // Defaults are filled before the insert so the stored rows already carry them.
        fillDefault(contentNodeList);
        mEngine.insert(contentNodeList);
        return this;
    }

    private void fillDefault(List<? extends ContentNode> contentNodeList) {
        if (null == contentNodeList) {
            return;
        }
        for (ContentNode item : contentNodeList) {
            fillDefault(item);
        }
    }

    /**
     * Adds every non-null default for the item's type that its computed map doesn't already hold,
     * so existing values are never overwritten. For example, defaults {unread:0, tag:'a'} with
     * computed {tag:'b'} give {unread:0, tag:'b'}.
     */
    private void fillDefault(ContentNode item) {
        if (null == item) {
            return;
        }
        //has done!
        if (item.getExt() != null && item.getExt().containsKey(KEY_DEFAULT_FILL)) {
            return;
        }
        Map<String, Object> map = null;
        ComputedDefault computedDefault = mComputedDefaultMap.get(item.getType());
        if (computedDefault != null) {
            map = computedDefault.getComputed();
        }

        // With no defaults for this type, the method returns without setting the marker, so the
        // lookup repeats on every read.
        if (map == null) {
            return;
        }
        for (String key : map.keySet()) {
            if (map.get(key) != null && !item.getComputed().containsKey(key)) {
                item.getComputed().put(key, map.get(key));
            }
        }
        // Without an ext map no marker can be stored, so the fill reruns on each read. Reruns add
        // nothing new, because only missing keys are added.
        if (item.getExt() != null) {
            item.getExt().put(KEY_DEFAULT_FILL, true);
        }
    }

    @Override
    public Tree updateObjectNode(List<String> nodeIdList, List<Object> objectList) {
        mEngine.updateObject(nodeIdList, objectList);
        return this;
    }

    @Override
    public Tree removeNode(List<String> nodeList) {
        mEngine.remove(nodeList);
        return this;
    }

    @Override
    public ContentNode getLinkNode(String uniqueKey) {
        List<ContentNode> list = mEngine.query(SELECT_LINK_SQL, new Object[]{uniqueKey});
        if (list != null && !list.isEmpty()) {
            fillDefault(list);
            return list.get(0);
        }
        return null;
    }

    @Override
    public boolean build(String treeVersion, List<? extends ContentNode> contentNodeList, TreeConfig config,
                         List<ComputedDefault> computedDefaults) {
        mVersion = treeVersion;
        mConfig = config;
        // Defaults are registered before addNode so the initial nodes receive them.
        if (computedDefaults != null) {
            for (ComputedDefault item : computedDefaults) {
                mComputedDefaultMap.put(item.getNodeType(), item);
            }
        }
        // A new engine is created on each build. If it fails to start, build returns false and the
        // given nodes are not inserted.
        mEngine = new NodeSQLEngine(mIdentifier);
        if (!mEngine.start()) {
            return false;
        }
        addNode(contentNodeList);
        return true;
    }

    @Override
    public void destory() {
        mEngine.destory();
    }

    @Override
    public List<ContentNode> queryBySQL(String sql, String[] whereArgs) {
        List<ContentNode> list = mEngine.query(sql, whereArgs);
        fillDefault(list);
        return list;
    }

    @Override
    public void updateBatchBySQL(List<String> list) {
        mEngine.updateBatch(list);
    }

    @Override
    public void updateBySQL(String sql, Object[] whereArgs) {
        mEngine.updateSQL(sql, whereArgs);
    }

    @Override
    public ReturnCode rawQuery(String sql, Object[] whereArgs) {
        return mEngine.rawQuery(sql, whereArgs);
    }

    @Override
    public void recycle(String sql, Cursor cursor) {
        mEngine.recycle(sql, cursor);
    }

    @Override
    public void cleanRecyclePool() {
        mEngine.cleanRecyclePool();
    }
}
