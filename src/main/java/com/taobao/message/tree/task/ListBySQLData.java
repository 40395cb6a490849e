package com.taobao.message.tree.task;

/**
 * Lists the nodes of a tree that a SQL query over its node table selects.
 */
public class ListBySQLData extends BaseTreeData {

    private final String sql;

    public ListBySQLData(String treeId, String sql) {
        super(treeId, null);
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
