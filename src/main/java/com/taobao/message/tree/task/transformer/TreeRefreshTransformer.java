/*
 * Adds dynamic nodes to an existing tree, re-stretches it and announces the whole tree as a forced
 * structure change. Each DynamicData becomes a NodeImpl whose id comes from the NodeIdAllocator
 * for its unique key and whose extend JSON marks it dynamic. After addNode, the stretch is
 * prepared and then run with the ordered list from TreeExtendQuery. Every level node is then
 * recomputed with one shared status map. The resulting STRUCT_CHANGED event goes through
 * EventViewMapBuildTransformer before being posted, and true is emitted per input. Unlike
 * TreeInitTransformer, this never calls initTree, so the tree must already exist or
 * NotFindTreeException ends the stream.
 */
package com.taobao.message.tree.task.transformer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.Developer;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Computer;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.NodeIdAllocator;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeExtendQuery;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.TreeStretch;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.event.TreeEventEnum;
import com.taobao.message.tree.event.TreeEventManager;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.RefreshTreeData;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeRefreshTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<RefreshTreeData>, Boolean> {

    private static final String TAG = "TreeRefreshTransformer";
    public TreeRefreshTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public Observable<Boolean> apply(Observable<DataPackage<RefreshTreeData>> upstream) {
        return upstream
                .map(new Function<DataPackage<RefreshTreeData>, TreeEvent>() {
                    @Override
                    public TreeEvent apply(DataPackage<RefreshTreeData> dataPackage) throws Exception {
                        long startTimestamp = System.nanoTime();
                        String treeId = dataPackage.getData().getTreeId();
                        MessageLog.e(TAG, "TreeRefresh start. treeId: " + treeId);
                        TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, getIdentifier());
                        MessageLog.e(TAG, "refreshTree step: " + (System.nanoTime() - startTimestamp) + "treeId: " + treeId);
                        startTimestamp = System.nanoTime();
                        Tree tree = treeManager.getTree(treeId);
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: " + treeId);
                        }
                        List dynamicNodeList = new ArrayList<>();
                        // One JSON object is serialized for every dynamic node, so all of them get
                        // the identical extend string {"dynamic":1}.
                        JSONObject extendJson = new JSONObject();
                        extendJson.put("dynamic", 1);
                        if (dataPackage.getData() != null) {
                            for (DynamicData data : dataPackage.getData().getList()) {
                                // The node id is obtained from the NodeIdAllocator registered for
                                // this identifier, keyed by the data's unique key, which is also
                                // stored on the node.
                                String nodeId = ModuleManager.getInstance().get(NodeIdAllocator.class, getIdentifier()).requestId(data.getUniqueKey());
                                NodeImpl dynamicNode = new NodeImpl(nodeId, null, data.getType(), extendJson.toJSONString(), data.getUniqueKey(), data.getObject());
                                dynamicNodeList.add(dynamicNode);
                            }
                        }
                        // The nodes are added before prepareStretch and stretch run, so both
                        // stretch steps work on a tree that already contains them. An empty list
                        // still goes through addNode.
                        tree.addNode(dynamicNodeList);
                        TreeStretch stretch = new TreeStretch(getIdentifier());
                        stretch.prepareStretch(tree, null, getIdentifier());
                        MessageLog.e(TAG, "prepareStretch step: " + (System.nanoTime() - startTimestamp) + "treeId: " + tree.getTreeId());
                        startTimestamp = System.nanoTime();
                        TreeExtendQuery query = ModuleManager.getInstance().get(TreeExtendQuery.class, getIdentifier());
                        // The stretch runs only after prepareStretch, using the ordered list that
                        // TreeExtendQuery returns for this tree. A TreeExtendQuery must be
                        // registered for this identifier.
                        stretch.stretch(tree, query.listStretchOrderByPriority(tree, 1), getIdentifier());

                        MessageLog.e(TAG, "stretch step: " + (System.nanoTime() - startTimestamp) + "treeId: " + treeId);
                        startTimestamp = System.nanoTime();

                        List<ContentNode> nodeList = tree.getLevelAllNode();
                        Computer computer = new Computer(getIdentifier());
                        if (nodeList != null) {
                            // One status map is shared by every computeAll call in this pass, so
                            // anything recorded while computing one node is visible when later
                            // nodes are computed. A fresh map is created for each refresh.
                            Map<String, Long> statusMap = new HashMap<>(8);
                            for (ContentNode node : nodeList) {
                                Map<String, Object> computedData = computer.computeAll(tree, node, statusMap);
                                if (computedData != null) {
                                    for (Map.Entry<String, Object> entry : computedData.entrySet()) {
                                        // Only non-null keys and values are copied, so a node
                                        // keeps older computed values for keys that the new result
                                        // leaves out or sets to null.
                                        if (entry.getKey() != null && entry.getValue() != null) {
                                            node.getComputedData().put(entry.getKey(), entry.getValue());
                                        }
                                    }
                                }
                            }
                        }
                        computer.destory();
                        TreeEvent event = new TreeEvent();
                        event.setForce(true);
                        // The event lists every node from getLevelAllNode with a null path, the
                        // same shape that TreeInitTransformer produces.
                        event.setNodeList(nodeList);
                        event.setPath(null);
                        event.setTreeId(treeId);
                        event.setType(TreeEventEnum.STRUCT_CHANGED);
                        MessageLog.e(TAG, "TreeRefresh success: " + (System.nanoTime() - startTimestamp) + "treeId: " + treeId + " result nodeListSize: " + ((nodeList == null) ? "0" : nodeList.size()));
                        if (Developer.isModuleDebug()) {
                            Developer.dumpTree(tree);
                        }
                        return event;
                    }
                }).compose(new EventViewMapBuildTransformer())
                .map(new Function<TreeEvent, Boolean>() {
                    @Override
                    public Boolean apply(TreeEvent treeEvent) throws Exception {
                        // Each refresh posts exactly one event and emits true. A failure earlier
                        // in the chain ends the stream before anything is posted.
                        ModuleManager.getInstance().get(TreeEventManager.class, getIdentifier()).post(treeEvent);
                        return true;
                    }
                });
    }
}
