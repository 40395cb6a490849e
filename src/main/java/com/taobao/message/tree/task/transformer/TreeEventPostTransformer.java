/*
 * Posts one STRUCT_CHANGED TreeEvent for each non-null NodeChanged in a package and passes the
 * package on unchanged. The tree id comes from the task's BaseTreeData. Each event's node list
 * joins the new, removed and changed nodes of its NodeChanged, and the NodeChanged path is
 * attached.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.event.TreeEventEnum;
import com.taobao.message.tree.event.TreeEventManager;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.transformer.model.NodeChanged;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class TreeEventPostTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<List<NodeChanged>>, DataPackage<List<NodeChanged>>> {

    public TreeEventPostTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public Observable<DataPackage<List<NodeChanged>>> apply(Observable<DataPackage<List<NodeChanged>>> upstream) {
        return upstream.map(new Function<DataPackage<List<NodeChanged>>, DataPackage<List<NodeChanged>>>() {
            @Override
            public DataPackage<List<NodeChanged>> apply(DataPackage<List<NodeChanged>> dataPackage) throws Exception {
                // A package with no data skips posting entirely, and the task data is not cast in
                // that case.
                if (dataPackage.getData() != null) {
                    BaseTreeData data = (BaseTreeData) dataPackage.getTask().getData();
                    for (NodeChanged nodeChanged : dataPackage.getData()) {
                        // The manager is looked up for each element. When no TreeEventManager is
                        // registered for this identifier, nothing is posted, but the package still
                        // flows on.
                        TreeEventManager treeEventManager = ModuleManager.getInstance().get(TreeEventManager.class, getIdentifier());
                        if (nodeChanged != null && treeEventManager != null) {
                            postStructChangedEvent(data.getTreeId(), nodeChanged, treeEventManager);
                        }
                    }
                }
                return dataPackage;
            }
        });
    }

    private void postStructChangedEvent(String treeId, NodeChanged nodeChanged, TreeEventManager treeEventManager) {
        // The order is new, then removed, then changed. For example, new [N], removed [R] and
        // changed [A, B] give [N, R, A, B]. Null lists are skipped.
        List<ContentNode> nodeList = new ArrayList<>();
        if (nodeChanged.getNewNodeList() != null) {
            nodeList.addAll(nodeChanged.getNewNodeList());
        }
        if (nodeChanged.getRemoveNodeList() != null) {
            nodeList.addAll(nodeChanged.getRemoveNodeList());
        }
        if (nodeChanged.getChangedNodeList() != null) {
            nodeList.addAll(nodeChanged.getChangedNodeList());
        }
        treeEventManager.post(new TreeEvent(treeId, TreeEventEnum.STRUCT_CHANGED, nodeList, nodeChanged.getPath()));
    }
}
