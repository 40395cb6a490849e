/*
 * Keeps one in-memory database table of tree nodes, one row per node. Each row stores the node's
 * ids, type and unique key as text, plus four integer handles that a NodeDataManager maps back to
 * the node's config, computed, data and computedData maps. start opens the database, runs the
 * one-time loading callback, registers the query functions and creates the table, and it must come
 * first. insert registers maps and writes rows; query and updateObject rebuild NodeImpl objects
 * from rows through getNode; remove releases a row's handles before deleting it. After a failed
 * open or destory, the insert, update, remove and query methods return without touching the
 * database.
 */
package com.taobao.message.tree.core.sqltree;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cipherdb.Cursor;
import com.taobao.android.cipherdb.ReturnCode;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.sqlite.CipherDBEx;
import com.taobao.message.sqlite.SQLiteCustomFunction;
import com.taobao.message.support.udf.FormatTimeUDF;
import com.taobao.message.support.udf.GetNowTimeUDF;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.core.sqltree.udf.DictUDF;
import com.taobao.message.tree.core.sqltree.udf.GetIntegerUDF;
import com.taobao.message.tree.core.sqltree.udf.GetJsonIntegerUDF;
import com.taobao.message.tree.core.sqltree.udf.GetJsonTextUDF;
import com.taobao.message.tree.core.sqltree.udf.GetJsonXKeyIntegerUDF;
import com.taobao.message.tree.core.sqltree.udf.GetJsonXKeyTextUDF;
import com.taobao.message.tree.core.sqltree.udf.GetTextUDF;
import com.taobao.message.tree.core.sqltree.udf.PutIntegerUDF;
import com.taobao.message.tree.core.sqltree.udf.PutTextUDF;
import com.taobao.message.tree.core.sqltree.udf.UrlEncodeUDF;
import com.taobao.message.tree.util.ContentNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NodeSQLEngine {
    /**
     * Adds a function to a list shared by all engines. Each engine registers the whole list on its
     * own database in registerUDF during start, so only engines started after this call get the
     * function.
     */
    public static void registerCustomFunction(SQLiteCustomFunction function){
        globalFuncList.add(function);
    }
    private static final List<SQLiteCustomFunction> globalFuncList = new ArrayList<>();
    /**
     * Set once, under the class lock in loadCustomFunction, so the callback runs at most once
     * across all engines.
     */
    private static volatile boolean loadCustomFunctionFlag = false;
    public static interface LoadCustomFunctionCallback {
        public void onLoad();
    }
    /**
     * loadCustomFunction runs before registerUDF in start. Functions that this callback adds
     * through registerCustomFunction are therefore already in the list for the first engine.
     */
    private static LoadCustomFunctionCallback loadCustomFunctionCallback = null;
    /**
     * Set by destory and by a failed open. The data methods check it first.
     */
    private boolean isDestory = false;
    private static final String TAG = "NodeSQLEngine";
    /**
     * nodeId is the primary key and uniqueKey is unique. The four ptr columns hold handles
     * returned by NodeDataManager.registerData, not the maps themselves.
     */
    private static final String CREATE_TABLE_SQL = "create table nodeList(" + "nodeId text, parentId text, type text, "
            + "uniqueKey text, configPtr int, computedPtr int, dataPtr int, computedDataPtr int, " + "PRIMARY KEY " + "(nodeId), UNIQUE "
            + "(uniqueKey))";
    /**
     * With "insert or replace", writing an existing nodeId, or an existing uniqueKey, replaces the
     * conflicting row instead of failing.
     */
    private static final String INSERT_CONTENT_NODE_SQL = "insert or replace into nodeList(" + "nodeId, parentId, " + "type, uniqueKey, "
            + "configPtr, computedPtr, dataPtr, computedDataPtr) "
            + "values(?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * These indexes follow the column order of CREATE_TABLE_SQL, so they are valid only for rows
     * selected as "select *" from nodeList or an equivalent column order.
     */
    private static final int COLUMN_INDEX_NODE_ID = 0;
    private static final int COLUMN_INDEX_PARENT_ID = 1;
    private static final int COLUMN_INDEX_TYPE = 2;
    private static final int COLUMN_INDEX_UNIQUE_KEY = 3;
    private static final int COLUMN_INDEX_CONFIG_PTR = 4;
    private static final int COLUMN_INDEX_COMPUTED_PTR = 5;
    private static final int COLUMN_INDEX_DATA_PTR = 6;
    private static final int COLUMN_INDEX_COMPUTED_DATA_PTR = 7;
    private CipherDBEx mDB;
    private String mIdentifier;

    /**
     * The identifier picks this engine's NodeDataManager from ModuleManager and is passed to the
     * UDFs. The database is created here but opened only in start.
     */
    public NodeSQLEngine(String identifier) {
        mIdentifier = identifier;
        mDB = new CipherDBEx(":memory:", 1, "MessageSQLEngine");
        mDB.setThreadSafe(false);
    }

    public boolean start() {
        // A non-null result from open is treated as failure. The engine is then marked destroyed,
        // so later data calls return early.
        if (mDB.open(2, null) != null) {
            monitor("openDB", "");
            isDestory = true;
            return false;
        }

        loadCustomFunction();

        registerUDF();

        // If table creation fails, start returns false but isDestory stays false, so later calls
        // still reach the database.
        return createTable();
    }

    /**
     * After this call the data methods return early (null for the query methods). recycle and
     * cleanRecyclePool still go to the closed database.
     */
    public void destory() {
        isDestory = true;
        mDB.close();
    }

    // 用户可通过UDF扩展查询语句
    private void registerUDF() {
        // Functions registered with -1 accept any number of arguments. For example, merge SQL
        // calls getInteger(configPtr, 'dynamic', 0) with three. The put functions take 3
        // arguments, dict, urlEncode and formatTime take 1, and getNowTime takes 0.
        mDB.registerCustomFunction(new SQLiteCustomFunction("getInteger", -1, new GetIntegerUDF(mIdentifier)));
        mDB.registerCustomFunction(new SQLiteCustomFunction("getText", -1, new GetTextUDF(mIdentifier)));
        mDB.registerCustomFunction(new SQLiteCustomFunction("getJsonInteger", -1, new GetJsonIntegerUDF(mIdentifier)));
        mDB.registerCustomFunction(new SQLiteCustomFunction("getJsonText", -1, new GetJsonTextUDF(mIdentifier)));
        mDB.registerCustomFunction(new SQLiteCustomFunction("getJsonXKeyInteger", -1, new GetJsonXKeyIntegerUDF(mIdentifier)));
        mDB.registerCustomFunction(new SQLiteCustomFunction("getJsonXKeyText", -1, new GetJsonXKeyTextUDF(mIdentifier)));
        mDB.registerCustomFunction(new SQLiteCustomFunction("putInteger", 3, new PutIntegerUDF(mIdentifier)));
        mDB.registerCustomFunction(new SQLiteCustomFunction("putText", 3, new PutTextUDF(mIdentifier)));
        mDB.registerCustomFunction(new SQLiteCustomFunction("dict",1, new DictUDF(mIdentifier)));
        mDB.registerCustomFunction(new SQLiteCustomFunction("urlEncode",1, new UrlEncodeUDF()));
        mDB.registerCustomFunction(new SQLiteCustomFunction("formatTime", 1, new FormatTimeUDF(mIdentifier)));
        mDB.registerCustomFunction(new SQLiteCustomFunction("getNowTime", 0, new GetNowTimeUDF(mIdentifier)));
        // Global functions are registered after the built-in ones, each time an engine starts.
        for(SQLiteCustomFunction function : globalFuncList){
            mDB.registerCustomFunction(function);
        }
    }

    private boolean createTable() {
        // Failure is read from the result's error field; no exception is caught here.
        if (mDB.execUpdate(CREATE_TABLE_SQL).error != null) {
            monitor("createTable", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes all nodes in one transaction. In release builds a row whose insert throws is reported
     * and skipped, and the rest still commit. In debug builds the throwable escapes,
     * setTransactionSuccessful is skipped, and the finally block still ends the transaction.
     */
    public void insert(List<? extends ContentNode> nodes) {
        if (isDestory) {
            return;
        }
        mDB.beginTransaction();
        try {
            NodeDataManager dataManager = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier);
            for (ContentNode node : nodes) {
                String nodeId = node.getNodeId();
                String parentId = node.getParentId();
                String type = node.getType();
                String uniqueKey = node.getUniqueKey();
                // A null parse result becomes an empty map, so a config handle is always
                // registered.
                Map<String, Object> config = JSONObject.parseObject(node.getConfigData());
                if (config == null) {
                    config = new HashMap<>(2);
                }
                Map<String, Object> data = ContentNodeUtil.getData(node, mIdentifier);
                if (data == null) {
                    data = new HashMap<>(16);
                }
                // Each map is registered to get a long handle, and the row stores only these
                // handles. remove later releases the same four handles.
                long configPtr = dataManager.registerData(config);
                long computedPtr = dataManager.registerData((Map) node.getComputed());
                long dataPtr = dataManager.registerData(data);
                long computedDataPtr = dataManager.registerData(node.getComputedData());
                try {
                    mDB.execUpdate(INSERT_CONTENT_NODE_SQL,
                            new Object[]{nodeId, parentId, type, uniqueKey, configPtr, computedPtr, dataPtr, computedDataPtr});
                } catch (Throwable throwable) {
                    if (Env.isDebug()) {
                        throw throwable;
                    }
                    monitor("insertNode", INSERT_CONTENT_NODE_SQL);
                }
            }
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
    }

    /**
     * Pairs nodeIds and objList by index. For example, ids [a, b] with objects [x, y] give a→x and
     * b→y; a repeated id keeps the last object. The loop runs over objList's size, so nodeIds must
     * be at least as long. Ids with no row are ignored.
     */
    public void updateObject(List<String> nodeIds, List<Object> objList) {
        if (isDestory) {
            return;
        }
        if (nodeIds == null || objList == null) {
            return;
        }

        Map<String, Object> objMap = new HashMap<>();

        for (int i = 0; i < objList.size(); i++) {
            objMap.put(nodeIds.get(i), objList.get(i));
        }

        // Builds a quoted IN list with single quotes doubled. For example, [a, o'k] gives
        // 'a','o''k', and String.valueOf makes a null id 'null'.
        StringBuilder nodeIdStrB = new StringBuilder();
        for (String id : nodeIds) {
            if (nodeIdStrB.length() > 0) {
                nodeIdStrB.append(',');
            }
            nodeIdStrB.append('\'');
            nodeIdStrB.append(String.valueOf(id).replace("'", "''"));
            nodeIdStrB.append('\'');
        }
        String sql = "select * from nodeList where " + "nodeId in (" + nodeIdStrB.toString() + ")";
        ReturnCode code = null;
        try {
            code = mDB.execQuery(sql, null);
        } catch (Throwable throwable) {
            if (Env.isDebug()) {
                throw throwable;
            }
            monitor("updateNode", sql);
        }
        // code is still null when execQuery threw in a release build, so that case ends here too.
        if (code == null || code.error != null || code.cursor == null) {
            MessageLog.e(TAG, sql + "- update node error.");
            if (Env.isDebug()) {
                throw new RuntimeException("update node error.");
            }
            monitor("updateNode", sql);
            return;
        }

        Cursor cursor = code.cursor;
        try {
            NodeDataManager dataManager = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier);
            while (cursor.next()) {
                NodeImpl n = getNode(cursor, dataManager);
                if (n == null) {
                    continue;
                }
                // The new object is set on the node before ContentNodeUtil.getData runs, so the
                // data map is derived from the node carrying the new object.
                n.setObject(objMap.get(n.getNodeId()));
                Map<String, Object> data = ContentNodeUtil.getData(n, mIdentifier);

                // The registered map is refilled in place rather than re-registered. The dataPtr
                // in the row, and in earlier nodes' ext, keeps pointing at current data. A null
                // result leaves the map empty.
                Map<String, Object> dataMap = dataManager.getData(cursor.getLong(COLUMN_INDEX_DATA_PTR));
                if (dataMap != null) {
                    dataMap.clear();
                    if (data != null) {
                        dataMap.putAll(data);
                    }
                } else {
                    MessageLog.e(TAG, "data map error");
                    if (Env.isDebug()) {
                        throw new RuntimeException("data map error");
                    }
                }
            }
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Throwable throwable) {
                    MessageLog.e(TAG, throwable.toString());
                }
            }
        }
    }

    /**
     * Works in two steps: first select the rows to read their four handles and unregister them,
     * then delete the rows. The order matters because the handles can no longer be read once the
     * rows are gone. If the select fails, nothing is deleted.
     */
    public void remove(List<String> nodeIds) {
        if (isDestory) {
            return;
        }
        StringBuilder nodeIdStrB = new StringBuilder();
        for (String id : nodeIds) {
            if (nodeIdStrB.length() > 0) {
                nodeIdStrB.append(',');
            }
            nodeIdStrB.append('\'');
            nodeIdStrB.append(String.valueOf(id).replace("'", "''"));
            nodeIdStrB.append('\'');
        }
        String nodeIdListStr = nodeIdStrB.toString();

        String sql = "select * from nodeList where " + "nodeId in (" + nodeIdListStr + ")";
        ReturnCode code = null;
        try {
            code = mDB.execQuery(sql, null);
        } catch (Throwable throwable) {
            MessageLog.e(TAG, sql + "-" + throwable.toString());
            if (Env.isDebug()) {
                throw throwable;
            }
            monitor("removeNode", sql);
        }
        if (code == null || code.error != null || code.cursor == null) {
            MessageLog.e(TAG, "remove node error");
            if (Env.isDebug()) {
                throw new RuntimeException("remove node error");
            }
            monitor("removeNode", sql);
            // 日志上报
            return;
        }

        Cursor cursor = code.cursor;
        try {
            NodeDataManager dataManager = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier);
            while (cursor.next()) {
                long configPtr = cursor.getLong(COLUMN_INDEX_CONFIG_PTR);
                long computedPtr = cursor.getLong(COLUMN_INDEX_COMPUTED_PTR);
                long dataPtr = cursor.getLong(COLUMN_INDEX_DATA_PTR);

                long computedDataPtr = cursor.getLong(COLUMN_INDEX_COMPUTED_DATA_PTR);
                dataManager.unregisterData(configPtr);
                dataManager.unregisterData(computedPtr);
                dataManager.unregisterData(dataPtr);

                dataManager.unregisterData(computedDataPtr);

            }
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Throwable throwable) {
                    MessageLog.e(TAG, throwable.toString());
                }
            }
        }

        // Uses the same quoted id list as the select, so exactly the rows whose handles were just
        // released are deleted.
        sql = "delete from nodeList where " + "nodeId in (" + nodeIdListStr + ")";
        try {
            mDB.execUpdate(sql);
        } catch (Throwable throwable) {
            MessageLog.e(TAG, sql + "-" + throwable.toString());
            if (Env.isDebug()) {
                throw throwable;
            }
            monitor("removeNode", sql);
        }
    }

    /**
     * getNode reads columns by fixed index 0–7. The SQL must therefore return nodeList's columns
     * in table order, for example "select * from nodeList where type = ?". Returns null when
     * destroyed or when the query fails, and an empty list when no row matches.
     */
    public List<ContentNode> query(String sql, Object[] values) {
        if (isDestory) {
            return null;
        }
        ReturnCode code = null;
        try {
            code = mDB.execQuery(sql, values);
        } catch (Throwable throwable) {
            MessageLog.e(TAG, sql + "-" + throwable.toString());
            if (Env.isDebug()) {
                throw throwable;
            }
            monitor("queryNode", sql);
        }
        // Unlike updateObject and remove, a failed result never throws here, even in debug builds;
        // the caller just gets null.
        if (code == null || code.error != null || code.cursor == null) {
            /**
             * 当前直接返回null，不影响外层流程。可以修改为崩溃
             */
            MessageLog.e(TAG, sql + "-query error");
            monitor("queryNode", sql);
            return null;
        }
        Cursor cursor = code.cursor;

        List<ContentNode> nodeList = new ArrayList<ContentNode>();
        try {
            NodeDataManager dataManager = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier);
            while (cursor.next()) {
                nodeList.add(getNode(cursor, dataManager));
            }
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Throwable throwable) {
                    MessageLog.e(TAG, throwable.toString());
                }
            }
        }

        return nodeList;
    }

    /**
     * Rebuilds a node from the current cursor row. Each handle is looked up in dataManager. The
     * config map is serialized back to a JSON string for NodeImpl, and the object is built from
     * the data map, type and unique key. computed is set only when its map is found.
     */
    private NodeImpl getNode(Cursor cursor, NodeDataManager dataManager) {
        String nodeId = cursor.getString(COLUMN_INDEX_NODE_ID);
        String parentId = cursor.getString(COLUMN_INDEX_PARENT_ID);
        String type = cursor.getString(COLUMN_INDEX_TYPE);
        String uniqueKey = cursor.getString(COLUMN_INDEX_UNIQUE_KEY);
        long configPtr = cursor.getLong(COLUMN_INDEX_CONFIG_PTR);
        long computedPtr = cursor.getLong(COLUMN_INDEX_COMPUTED_PTR);
        long dataPtr = cursor.getLong(COLUMN_INDEX_DATA_PTR);
        long computedDataPtr = cursor.getLong(COLUMN_INDEX_COMPUTED_DATA_PTR);

        Map<String, Object> config = dataManager.getData(configPtr);
        Map<String, Object> data = dataManager.getData(dataPtr);
        String configData = JSONObject.toJSONString(config);
        Object obj = ContentNodeUtil.buildObj(type, uniqueKey, data, mIdentifier);

        NodeImpl node = new NodeImpl(nodeId, parentId, type, configData, uniqueKey, obj);
        Map computed = dataManager.getData(computedPtr);

        if (computed != null) {
            node.setComputed(computed);
        }

        Map<String, Object> computedData = dataManager.getData(computedDataPtr);

        if (computedData != null) {
            node.setComputedData(computedData);
        } else {
            // computedData is never null on a returned node. This fallback map is not registered,
            // so it exists only on this node and not under computedDataPtr.
            node.setComputedData(new ConcurrentHashMap<>());
        }

        // The handles are kept in ext under these exact keys. computedPtr is not stored.
        node.getExt().put("__configPtr", configPtr);
        node.getExt().put("__dataPtr", dataPtr);
        node.getExt().put("computedDataPtr", computedDataPtr);

        return node;
    }

    // 把若干条sql语句拼接后批量执行
    public void updateBatch(List<String> sqls) {
        if (isDestory) {
            return;
        }
        if (sqls == null) {
            return;
        }
        // Statements are joined with no separator, so each must end with its own ";". For example,
        // ["update nodeList ...;", "delete from nodeList ...;"] is sent to execBatchUpdate as one
        // string.
        StringBuilder sb = new StringBuilder();
        for (String sql : sqls) {
            sb.append(sql);
        }
        String sql = sb.toString();
        try {
            mDB.execBatchUpdate(sql);
        } catch (Throwable throwable) {
            MessageLog.e(TAG, sql + "-updateBatch error" + throwable.toString());
            if (Env.isDebug()) {
                throw throwable;
            }
            monitor("updateNode", sql);
        }
    }

    public void updateSQL(String sql, Object[] params) {
        if (isDestory) {
            return;
        }
        if (sql == null) {
            return;
        }
        try {
            // params are bound to the ? placeholders in sql, in order.
            mDB.execUpdate(sql, params);
        } catch (Throwable throwable) {
            MessageLog.e(TAG, sql + "-update error" + throwable.toString());
            if (Env.isDebug()) {
                throw throwable;
            }
            monitor("updateNode", sql);
        }
    }

    /**
     * The ReturnCode is returned with its cursor still open; the caller is responsible for closing
     * it or passing it to recycle. Only Exception is caught, so an Error propagates in all builds.
     */
    public ReturnCode rawQuery(String sql, Object[] values) {
        if (isDestory) {
            return null;
        }

        try {
            return mDB.execQuery(sql, values);
        } catch (Exception e) {
            MessageLog.e(TAG, "rawQuery:" + e.toString());
            if (Env.isDebug()) {
                throw e;
            }
            monitor("queryRaw", sql);
            return null;
        }
    }

    // 通用自定义SQL查询，竖线分割各列，换行分割每行
    public String queryCommand(String sql, Object[] values) {
        // Each column is read with getString and followed by "|", and each row ends with "\n".
        // Rows (a, 1) and (b, 2) give "a|1|\nb|2|\n". A column read as null is appended as the
        // text null, and no rows give "". A failed query returns null.
        if (isDestory) {
            return null;
        }

        ReturnCode code = null;
        try {
            code = mDB.execQuery(sql, values);
        } catch (Throwable throwable) {
            MessageLog.e(TAG, "queryCommand:" + throwable.toString());
            if (Env.isDebug()) {
                throw throwable;
            }
            monitor("queryCustom", sql);
        }

        if (code == null || code.error != null || code.cursor == null) {
            MessageLog.e(TAG, "queryCommand" + " error");
            monitor("queryCustom", sql);
            return null;
        }
        Cursor cursor = code.cursor;

        StringBuilder sb = new StringBuilder();
        try {
            while (cursor.next()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    sb.append(cursor.getString(i));
                    sb.append("|");
                }
                sb.append("\n");
            }
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Throwable throwable) {
                    MessageLog.e(TAG, throwable.toString());
                }
            }
        }

        return sb.toString();
    }

    /**
     * Each call counts one failure, tagged with the operation type and the SQL text.
     */
    private void monitor(String type, String sql) {
        Map<String, String> dimension = new HashMap<>(2);
        dimension.put("type", type);
        dimension.put("sql", sql);
        Map<String, Double> measure = new HashMap<>(1);
        measure.put("failCount", 1d);
        MsgMonitor.commitStat("MessageTree", "sqlNodeEngine", dimension, measure);
    }

    /**
     * The flag is set before the callback runs, so a callback that throws is not retried. A
     * callback set only after the first start is never run by this method.
     */
    private static void loadCustomFunction() {
        synchronized (NodeSQLEngine.class) {
            if (!loadCustomFunctionFlag) {
                loadCustomFunctionFlag = true;
                if (loadCustomFunctionCallback != null) {
                    loadCustomFunctionCallback.onLoad();
                }
            }
        }
    }

    /**
     * Takes effect only if set before the first engine starts.
     */
    public static void setLoadCustomFunctionCallback(LoadCustomFunctionCallback loadCustomFunctionCallback) {
        NodeSQLEngine.loadCustomFunctionCallback = loadCustomFunctionCallback;
    }

    /**
     * Delegates directly to the database without checking isDestory; rawQuery's cursors can be
     * handed back here.
     */
    public void recycle(String sql, Cursor cursor) {
        mDB.recycle(sql, cursor);
    }

    public void cleanRecyclePool() {
        mDB.cleanRecyclePool();
    }
    
}
