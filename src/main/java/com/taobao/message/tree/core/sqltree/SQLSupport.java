/*
 * SQL access that a tree offers for merge rules: updates with ? placeholders, batched updates, and
 * queries that return content nodes.
 */
package com.taobao.message.tree.core.sqltree;

import com.taobao.message.tree.core.model.ContentNode;

import java.util.List;

public interface SQLSupport {
    /**
     * 根据sql执行更新操作，sql语句中查询条件以?符号占位
     */
    void updateBySQL(String sql, Object[] params);

    /**
     * 在同一个事务中完成多条sql语句的执行，不产生聚合树节点变化
     */
    void updateBatchBySQL(List<String> sqls);

    /**
     * 根据sql执行查询操作，sql语句中查询条件以?符号占位
     */
    List<ContentNode> queryBySQL(String sql, String[] params);
}
