/*
 * Column names of the nodeList table that NodeSQLEngine creates, listed in the table's column
 * order. The ptr columns hold handles to maps kept by NodeDataManager, not data.
 */
package com.taobao.message.tree.core.sqltree;

public final class SQLTable {
    /**
     * The only name visible outside this class; it matches the nodeId key column that queries
     * filter on.
     */
    public static final String COLUMN_NAME_NODE_ID = "nodeId";
    private static final String COLUMN_NAME_PARENT_ID = "parentId";
    private static final String COLUMN_NAME_TYPE = "type";
    private static final String COLUMN_NAME_UNIQUE_KEY = "uniqueKey";
    private static final String COLUMN_NAME_CONFIG_PTR = "configPtr";
    private static final String COLUMN_NAME_COMPUTED_PTR = "computedPtr";
    private static final String COLUMN_NAME_DATA_PTR = "dataPtr";
    
    private static final String COLUMN_NAME_COMPUTED_DATA_PTR = "computedDataPtr";
}
