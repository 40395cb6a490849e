/*
 * Handles tree merge rules whose data is JSON parsed into SQLMergeRuleData, and acts only when the
 * tree implements SQLSupport. check reports whether the current node is among the rows that the
 * rule's condition query selects. handle creates a view from that condition, records its name in
 * the old node's computedData, and moves the matching nodes whose config has dynamic = 1 under the
 * old node. It then runs any extra statements listed in the rule. Failures of the check, view and
 * merge statements are reported to a monitor statistic and rethrown only in debug builds.
 */
package com.taobao.message.tree.core.sqltree;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeStretch;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.MergeRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLMergeRuleHandler implements TreeStretch.Handler {
    @Override
    public boolean check(Tree tree, ContentNode oldNode, MergeRule rule, ContentNode curNode) {
        // Returns false when the tree lacks SQLSupport, the rule data parses to null, the query
        // fails in a release build, or no row matches.
        boolean check = false;
        if (tree instanceof SQLSupport) {
            SQLSupport sqlSupport = (SQLSupport)tree;
            SQLMergeRuleData data = parseData(rule);
            if (data != null) {
                // Wraps the condition as a subquery filtered by the current node. "select * from
                // nodeList where type='x'" becomes "select * from (select * from nodeList where
                // type='x') where nodeId = ?", so the condition must yield a nodeId column.
                String newSql = "select * from (" + data.getCondition() + ") where nodeId = ?";
                try {
                    List<ContentNode> result = sqlSupport.queryBySQL(newSql,new String[]{curNode.getNodeId()});
                    if (result != null && result.size() > 0) {
                        check = true;
                    }
                }catch (Throwable throwable){
                    if(Env.isDebug()){
                        throw throwable;
                    }
                    monitor("check", newSql, oldNode, curNode, null);
                }
            }
        }

        return check;
    }

    @Override
    public void handle(Tree tree, ContentNode oldNode, MergeRule rule, List<ContentNode> dynamicNodes) {
        if (tree instanceof SQLSupport) {
            SQLSupport sqlSupport = (SQLSupport)tree;
            SQLMergeRuleData data = parseData(rule);
            if (data != null) {
                if (data.getCondition() != null) {
                    // With IF NOT EXISTS, a view name that already exists keeps its first
                    // definition, even if a later rule gives a new condition under the same name.
                    String sql = "CREATE VIEW IF NOT EXISTS '" + data.getViewName()+"' AS " + data.getCondition();
                    try {
                        sqlSupport.updateBySQL(sql, null);
                    }catch (Throwable throwable){
                        if(Env.isDebug()){
                            throw throwable;
                        }
                        monitor("view", sql, oldNode, null, dynamicNodes);
                    }
                    // The view name is recorded even when creating the view failed in a release
                    // build.
                    oldNode.getComputedData().put("_sqlViewName",data.getViewName());
                    // 触发merge
                    if (dynamicNodes == null) {
                        // 表示oldNode之前没有动态节点挂在node上
                        String updateSql = "UPDATE nodeList SET parentId='" + String.valueOf(oldNode.getNodeId()).replace("'", "''") + "' WHERE " +
                                "getInteger(configPtr, 'dynamic', 0) = 1 AND (nodeList.nodeId IN (SELECT nodeId FROM '"
                                + data.getViewName() + "' ))";
                        try {
                            sqlSupport.updateBySQL(updateSql, null);
                        } catch (Throwable throwable) {
                            if(Env.isDebug()){
                                throw throwable;
                            }
                            monitor("merge", updateSql, oldNode, null, dynamicNodes);
                        }
                    } else if (!dynamicNodes.isEmpty()) {
                        // 表示oldNode之前有动态节点挂在node上
                        StringBuilder inStr = new StringBuilder();
                        boolean isFirst = true;
                        for (ContentNode n : dynamicNodes) {
                            if (!isFirst) {
                                inStr.append(",");
                            }
                            inStr.append("'");
                            inStr.append(String.valueOf(n.getNodeId()).replace("'", "''"));
                            inStr.append("'");
                            isFirst = false;
                        }
                        String updateSql = "UPDATE nodeList SET parentId='" + String.valueOf(oldNode.getNodeId()).replace("'", "''") + "' WHERE " +
                                "getInteger(configPtr, 'dynamic', 0) = 1 AND (nodeList.nodeId IN (SELECT nodeId FROM '"
                                + data.getViewName() + "' )) AND nodeList.nodeId IN (" + inStr.toString() + ")";
                        try {
                            sqlSupport.updateBySQL(updateSql, null);
                        } catch (Throwable throwable) {
                            if(Env.isDebug()){
                                throw throwable;
                            }
                            monitor("merge", updateSql, oldNode, null, dynamicNodes);
                        }
                    }
                }

                // SQLMergeRuleData可扩展定义多条sql语句
                if(data.getSqlList() != null){
                    updateBatch(sqlSupport,oldNode,data.getSqlList());
                }
            }
        }
    }

    /**
     * oldNode must be non-null. curNode and dynamicNodes are added only when present, the latter
     * as its size.
     */
    private void monitor(String type, String sql, ContentNode oldNode, ContentNode curNode, List<ContentNode> dynamicNodes) {
        Map<String, String> dimension = new HashMap<>(8);
        dimension.put("type", type);
        dimension.put("sql", sql);
        dimension.put("nodeId", oldNode.getNodeId());
        if (curNode != null) {
            dimension.put("checkNodeId", curNode.getNodeId());
        }

        if (dynamicNodes != null) {
            dimension.put("dynamicNodeSize", String.valueOf(dynamicNodes.size()));
        }
        Map<String, Double> measure = new HashMap<>(1);
        measure.put("failCount", 1d);
        MsgMonitor.commitStat("MessageTree", "sqlMergeFail", dimension, measure);
    }

    // 逐条执行若干sql语句，跳过为null的语句
    private void updateBatch(SQLSupport sqlSupport,ContentNode node,List<String> sqls) {
        // Each non-null statement runs as its own update with no parameters, so an earlier
        // statement stays applied if a later one throws.
        if (sqls == null) {
            return;
        }

        for(String s : sqls){
            if(s != null) {
                sqlSupport.updateBySQL(s,null);
            }
        }
    }

    @Nullable
    private SQLMergeRuleData parseData(MergeRule rule) {
        // rule must be non-null. The result is null when fastjson gets null or empty text.
        String data = rule.getData();
        SQLMergeRuleData mergeRuleData = JSON.parseObject(data, SQLMergeRuleData.class);
        return mergeRuleData;
    }
}
