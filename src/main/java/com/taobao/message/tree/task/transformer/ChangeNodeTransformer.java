/*
 * Turns each package describing an update to an existing node into a package of NodeChanged
 * records. It first writes any new payload to the target node. When moves are enabled and the node
 * is dynamic, it finds the first priority candidate that accepts the node and compares that
 * candidate with the node's current parent. If they differ, it emits a removal record for the old
 * path and an addition record for the new path. In every other case it recomputes the node's path
 * and emits one record in which every path node is marked changed. One TreeStretch is kept per
 * transformer and reused across items, while the tree modules are looked up per item by
 * identifier.
 */
package com.taobao.message.tree.task.transformer;

import android.support.annotation.Nullable;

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

public class ChangeNodeTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<Object>, DataPackage<List<NodeChanged>>> {
    /**
     * When false, the parent is never re-checked; the node is only recomputed where it sits.
     */
    private boolean isSupportMove = true;
    /**
     * Built once in the constructor and shared by every item this transformer maps; prepareStretch
     * is called before each check and stretch.
     */
    private TreeStretch mTreeStretch;

    public ChangeNodeTransformer(String name) {
        // Moves are enabled by default.
        this(true, name);
    }

    public ChangeNodeTransformer(boolean isSupportMove, String name) {
        super(name);
        this.isSupportMove = isSupportMove;
        mTreeStretch = new TreeStretch(name);
    }


    @Override
    public ObservableSource<DataPackage<List<NodeChanged>>> apply(Observable<DataPackage<Object>> upstream) {
        return upstream.map(new Function<DataPackage<Object>, DataPackage<List<NodeChanged>>>() {
            @Override
            public DataPackage<List<NodeChanged>> apply(DataPackage<Object> dataPackage) throws Exception {
                BaseTreeData baseTreeData = (BaseTreeData) dataPackage.getTask().getData();
                String treeId = baseTreeData.getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                if (tree == null) {
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                String targetNodeId = baseTreeData.getTargetNodeId();
                // A null payload skips the update, so the package only triggers a move check and a
                // recompute. The id and the object are passed as two parallel single-item lists.
                if (dataPackage.getData() != null) {
                    tree.updateObjectNode(Collections.singletonList(targetNodeId), Collections.singletonList(dataPackage.getData()));
                }
                if (isSupportMove) {
                    TreeExtendQuery treeExtendQuery = ModuleManager.getInstance().get(TreeExtendQuery.class, getIdentifier());
                    ContentNode contentNode = tree.getNode(targetNodeId);
                    // Only dynamic nodes can change parent; all other nodes take the plain
                    // recompute at the end.
                    if (ContentNodeUtil.isDynamic(contentNode)) {
                        if (contentNode != null) {
                            if (contentNode.getParentId() != null) {
                                tree.getNode(contentNode.getParentId());
                            }
                        }
                        String newStickNodeId = null;
                        // prepareStretch must precede the check calls below.
                        mTreeStretch.prepareStretch(tree, null, getIdentifier());
                        ContentNode newParentNode = null;
                        // A null order list means no candidate is found, so newParentNode stays
                        // null.
                        List<ContentNode> orderList = treeExtendQuery.listStretchOrderByPriority(tree, 0);
                        if (orderList != null) {
                            for (ContentNode node : orderList) {
                                // The first candidate that check accepts wins, and break stops the
                                // scan, so the list's priority order decides ties.
                                if (mTreeStretch.check(tree, node, contentNode, getIdentifier())) {
                                    newParentNode = node;
                                    break;
                                }
                            }
                        }
                        // The current parent id is null when the target node is not on the tree.
                        String oldStickNodeId;
                        if (contentNode == null) {
                            oldStickNodeId = null;
                        } else {
                            oldStickNodeId = contentNode.getParentId();
                        }
                        if (newParentNode == null) {
                            newStickNodeId = null;
                        } else {
                            newStickNodeId = newParentNode .getNodeId();
                        }
                        // The move branch runs only when the parent ids differ. For example, "A"
                        // vs "B" leads to a move, and null vs null falls through to the plain
                        // recompute. If the old parent is "A" and no candidate is found, only the
                        // removal record is produced.
                        if (!checkEquals(oldStickNodeId, newStickNodeId)) {
                            // The path is read before stretch, so it reflects the old position; it
                            // feeds the removal record.
                            List<ContentNode> nodeList = tree.getPathNodeList(contentNode.getNodeId());
                            if (newParentNode != null) {
                                // The node is only stretched when a candidate accepted it.
                                mTreeStretch.stretch(tree, Collections.singletonList(newParentNode), contentNode, getIdentifier());
                            }
                            // One Computer serves both records and is released after both are
                            // built.
                            Computer computer = new Computer(getIdentifier());
                            List<NodeChanged> changedList = new ArrayList<>();
                            if (oldStickNodeId != null) {
                                // The hide map of the old path is taken before recomputing, for
                                // processChanged to compare against.
                                Map<String, Boolean> viewChangeMap = ContentNodeUtil.buildHideMap(nodeList);
                                // Recomputes the old path nodes after the stretch has run.
                                computer.fillAndComputeAll(tree, nodeList);
                                NodeChanged nodeChanged = new NodeChanged();
                                List<ContentNode> changedList1 = new ArrayList<>();
                                List<ContentNode> removeList = new ArrayList<>();
                                nodeChanged.setPath(nodeList);
                                // The target node goes to removeList and the rest of the old path
                                // goes to the changed list.
                                for (ContentNode contentNode1 : nodeList) {
                                    if (!contentNode1.getNodeId().equals(targetNodeId)) {
                                        changedList1.add(contentNode1);
                                    } else {
                                        removeList.add(contentNode1);
                                    }
                                }
                                nodeChanged.setChangedNodeList(changedList1);
                                nodeChanged.setRemoveNodeList(removeList);
                                ContentNodeUtil.processChanged(nodeChanged, viewChangeMap);
                                changedList.add(nodeChanged);
                            }
                            if (newStickNodeId != null) {
                                // The path is read again after stretch, so it reflects the node's
                                // new position.
                                List<ContentNode> nodeList1 = tree.getPathNodeList(targetNodeId);
                                Map<String, Boolean> viewChangeMap = ContentNodeUtil.buildHideMap(nodeList1);
                                computer.fillAndComputeAll(tree, nodeList1);
                                NodeChanged nodeChanged = new NodeChanged();
                                List<ContentNode> changedList1 = new ArrayList<>();
                                List<ContentNode> newList = new ArrayList<>();
                                // On the new path, the target node counts as new and every other
                                // node as changed.
                                for (ContentNode contentNode1 : nodeList1) {
                                    if (!contentNode1.getNodeId().equals(targetNodeId)) {
                                        changedList1.add(contentNode1);
                                    } else {
                                        newList.add(contentNode1);
                                    }
                                }
                                nodeChanged.setPath(nodeList1);
                                nodeChanged.setNewNodeList(newList);
                                nodeChanged.setChangedNodeList(changedList1);
                                ContentNodeUtil.processChanged(nodeChanged, viewChangeMap);
                                changedList.add(nodeChanged);
                            }
                            computer.destory();
                            // The list holds one or two records: the old-path record first when
                            // there was an old parent, then the new-path record when a candidate
                            // was found.
                            return new DataPackage<>(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), changedList);
                        }
                    }
                }
                // Reached when moves are off, the node is not dynamic, or the parent is unchanged.
                List<ContentNode> nodeList = tree.getPathNodeList(targetNodeId);
                Map<String, Boolean> viewChangeMap = ContentNodeUtil.buildHideMap(nodeList);
                Computer computer = new Computer(getIdentifier());
                computer.fillAndComputeAll(tree, nodeList);
                computer.destory();
                NodeChanged nodeChanged = new NodeChanged();
                List<ContentNode> changedList1 = new ArrayList<>();
                // Every path node, the target included, is reported as changed; no new or removed
                // lists are set.
                changedList1.addAll(nodeList);
                nodeChanged.setPath(nodeList);
                nodeChanged.setChangedNodeList(changedList1);
                ContentNodeUtil.processChanged(nodeChanged, viewChangeMap);
                return new DataPackage<>(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), Collections.singletonList(nodeChanged));
            }
        });
    }

    /**
     * Equality of two strings that may be null: two nulls, or the same reference, count as equal.
     */
    private boolean checkEquals(@Nullable String v1, @Nullable String v2) {
        if (v1 == v2) {
            return true;
        }
        // A null v1 with a non-null v2 is unequal; a non-null v1 with a null v2 falls to equals,
        // which returns false.
        if (v1 == null) {
            return false;
        }
        return v1.equals(v2);
    }
}
