/*
 * Lists the children shown under a target node, looking through virtual nodes: a virtual child is
 * replaced by its own children, at any depth. Trees that support SQL do this in one recursive
 * query sorted by a sort key. Other trees walk the children in process and keep the tree's own
 * order. Either way the nodes are collected into a new list and wrapped in a package that keeps
 * the request's namespace, task and context id.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.sqltree.SQLSupport;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.ListData;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ValueUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description list method
 */
public class ListTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ListData>, DataPackage<List<ContentNode>>> {
    public ListTransformer(String name) {
        super(name);
    }

    @Override
    public ObservableSource<DataPackage<List<ContentNode>>> apply(Observable<DataPackage<ListData>> upstream) {
        return upstream.map(new Function<DataPackage<ListData>, DataPackage<List<ContentNode>>>() {
            @Override
            public DataPackage<List<ContentNode>> apply(DataPackage<ListData> dataPackage) throws Exception {
                String treeId = dataPackage.getData().getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                if (tree == null) {
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                List<ContentNode> nodes = new ArrayList<>();
                if (tree instanceof SQLSupport) {
                    // quotes are doubled so the id stays inside the string literal
                    String sql = "with recursive nodes as(" +
                            "   select * from nodeList where parentId = '" + String.valueOf(dataPackage.getData().getTargetNodeId()).replace("'", "''") + "'" +
                            "   union all " +
                            "   select nodelist.* " +
                            "       from nodeList " +
                            "       join nodes on nodeList.parentId = nodes.nodeId " +
                            "       where getInteger(nodes.computedDataPtr, 'virtual', 0) == 1" +
                            ") select * from nodes where getInteger(nodes.computedDataPtr, 'virtual', 1) == 0 order by getInteger(dataPtr, 'sort.key', 0) DESC";

                    // The query starts from the target's direct children and descends into a node
                    // only when its computed 'virtual' equals 1. It keeps rows whose 'virtual'
                    // equals 0, where a missing key counts as 1 in that final filter, and sorts by
                    // 'sort.key' descending, with 0 as the default. A null target id becomes the
                    // text "null".
                    List<ContentNode> sqlNodeList = ((SQLSupport) tree).queryBySQL(sql, null);
                    nodes.addAll(sqlNodeList);
                } else {
                    // Trees without SQL are walked in memory instead.
                    process(tree, dataPackage.getData().getTargetNodeId(), nodes);
                }
                return new DataPackage<>(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), nodes);
            }
        });
    }

    /**
     * Depth-first walk that appends to result in child order. For example, children [A (virtual
     * 1), B] where A has children [C, D] give [C, D, B]. A null child list adds nothing, and a
     * child with null computed data is skipped together with its subtree.
     */
    private void process(Tree tree, String targetNodeId, List<ContentNode> result){
        List<ContentNode> nodeList = tree.getChildNodeList(targetNodeId);
        if (nodeList != null){
            for (ContentNode contentNode : nodeList){
                // getInteger defaults to 0, so a node without the key counts as non-virtual and is
                // added.
                if (contentNode.getComputedData() != null && (ValueUtil.getInteger(contentNode.getComputedData(), "virtual", 0) > 0)){
                    process(tree, contentNode.getNodeId(), result);
                } else if (contentNode.getComputedData() != null){
                    result.add(contentNode);
                }
            }
        }
    }
}
