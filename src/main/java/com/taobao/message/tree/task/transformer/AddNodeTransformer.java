/*
 * Turns each package carrying one new content node into a package carrying one NodeChanged record.
 * For each item it finds the tree named by the task, adds the node, and runs the stretch step over
 * the priority-ordered candidate list. It then recomputes values along the node's path and splits
 * that path into the new node and the other nodes it changed. The tree, query and compute modules
 * are looked up on every item from ModuleManager, keyed by this object's identifier. The static
 * sBugfix flag decides whether the candidate order is read before or after prepareStretch.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Computer;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeExtendQuery;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.TreeStretch;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.task.transformer.model.NodeChanged;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ContentNodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AddNodeTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<List<NodeChanged>>> {

    /**
     * Static, so every instance shares it. When true, the candidate order is queried after
     * prepareStretch; when false, it is queried before.
     */
    public static boolean sBugfix = true;

    public AddNodeTransformer(String name) {
        super(name);
    }

    @Override
    public ObservableSource<DataPackage<List<NodeChanged>>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<List<NodeChanged>>>() {
            @Override
            public DataPackage<List<NodeChanged>> apply(DataPackage<ContentNode> dataPackage) throws Exception {
                // The task's data must be a BaseTreeData, or the cast throws and the stream ends
                // with an error.
                String treeId = ((BaseTreeData) dataPackage.getTask().getData()).getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                // A missing tree ends the stream with onError, because map forwards the checked
                // exception downstream.
                if (tree == null) {
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                ContentNode contentNode = dataPackage.getData();
                String nodeId = contentNode.getNodeId();
                // Nothing here checks for duplicates; CheckNodeExistTransformer is the stage that
                // rejects a node that is already on the tree.
                tree.addNode(Collections.singletonList(contentNode));
                //collect changedList and newList
                List<ContentNode> newList = new ArrayList<>();
                List<ContentNode> changedList = new ArrayList<>();
                NodeChanged nodeChanged = new NodeChanged();
                TreeExtendQuery treeExtendQuery = ModuleManager.getInstance().get(TreeExtendQuery.class, getIdentifier());
                List<ContentNode> orderList = null;
                if (!sBugfix){
                    // With the flag off, this order is captured before prepareStretch has run and
                    // is then reused in the stretch call.
                    orderList = treeExtendQuery.listStretchOrderByPriority(tree, 1);
                }
                TreeStretch treeStretch = new TreeStretch(getIdentifier());
                // prepareStretch has to run before stretch on the same TreeStretch instance; a new
                // instance is built for each item.
                treeStretch.prepareStretch(tree, null, getIdentifier());
                treeStretch.stretch(tree, sBugfix ? treeExtendQuery.listStretchOrderByPriority(tree, 1) : orderList, contentNode, getIdentifier());
                List<ContentNode> path = tree.getPathNodeList(nodeId);
                //compute value
                Map<String, Boolean> viewChangeMap = ContentNodeUtil.buildHideMap(path);
                Computer computer = new Computer(getIdentifier());
                computer.fillAndComputeAll(tree, path);
                // Each item gets its own Computer, which is released as soon as the path has been
                // computed.
                computer.destory();
                // Only the node with the added id goes to newList. For example, path [A, B, N]
                // with N added gives newList [N] and changedList [A, B].
                for (ContentNode contentNode1 : path) {
                    if (!contentNode1.getNodeId().equals(nodeId)) {
                        changedList.add(contentNode1);
                    } else {
                        newList.add(contentNode1);
                    }
                }
                nodeChanged.setPath(path);
                nodeChanged.setNewNodeList(newList);
                nodeChanged.setChangedNodeList(changedList);
                ContentNodeUtil.processChanged(nodeChanged, viewChangeMap);
                // The namespace, task and context id are carried over unchanged; the payload is a
                // list holding exactly one record.
                return new DataPackage<>(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), Collections.singletonList(nodeChanged));
            }
        });
    }
}
