/*
 * Removes the task's target node from its tree and reports the effect as a single NodeChanged
 * inside a new DataPackage. The tree comes from the TreeManager registered for this identifier.
 * The path to the target is read before removal, so it still contains the removed node. After
 * removal, the path nodes are recomputed and split into removed and changed lists.
 * ContentNodeUtil.processChanged then adjusts the result with the hide map.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Computer;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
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

public class RemoveNodeTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<String>, DataPackage<List<NodeChanged>>> {

    public RemoveNodeTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public ObservableSource<DataPackage<List<NodeChanged>>> apply(Observable<DataPackage<String>> upstream) {
        return upstream.map(new Function<DataPackage<String>, DataPackage<List<NodeChanged>>>() {
            @Override
            public DataPackage<List<NodeChanged>> apply(DataPackage<String> dataPackage) throws Exception {
                // The package's own String payload is not read. The tree and target ids come from
                // the task data, which must be a BaseTreeData or this cast throws.
                BaseTreeData data = (BaseTreeData) dataPackage.getTask().getData();
                String treeId = data.getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                if (tree == null) {
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                List<ContentNode> path = tree.getPathNodeList(data.getTargetNodeId());
                // The hide map is built before removeNode and fillAndComputeAll run, so it
                // reflects the path as it was before the change.
                final Map<String, Boolean> hideMap = ContentNodeUtil.buildHideMap(path);
                tree.removeNode(Collections.singletonList(data.getTargetNodeId()));
                Computer computer = new Computer(getIdentifier());
                computer.fillAndComputeAll(tree, path);
                computer.destory();
                List<ContentNode> removeNodeList = new ArrayList<>();
                List<ContentNode> changedNodeList = new ArrayList<>();
                // For a path [root, A, target], target goes to removeNodeList, and root and A go
                // to changedNodeList.
                for (ContentNode node : path) {
                    if (node.getNodeId().equals(data.getTargetNodeId())) {
                        removeNodeList.add(node);
                    } else {
                        changedNodeList.add(node);
                    }
                }
                NodeChanged nodeChanged = new NodeChanged();
                nodeChanged.setRemoveNodeList(removeNodeList);
                nodeChanged.setChangedNodeList(changedNodeList);
                nodeChanged.setPath(path);
                ContentNodeUtil.processChanged(nodeChanged, hideMap);
                // Namespace, task and context id are carried over, so later steps still see the
                // same task.
                return new DataPackage<>(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), Collections.singletonList(nodeChanged));
            }
        });
    }
}
