/*
 * Builds a tree from scratch for the package's tree id and announces it as a forced structure
 * change. The map step asks the TreeManager to init the tree, fetches it and runs the fast stretch
 * init. It then computes data for every node from getLevelAllNode and wraps those nodes in a
 * STRUCT_CHANGED event with a null path. EventViewMapBuildTransformer processes that event before
 * it is posted through the TreeEventManager, and each input yields true. A missing tree raises
 * NotFindTreeException, which ends the stream with an error before anything is posted.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.Developer;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Computer;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.TreeStretch;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.event.TreeEventEnum;
import com.taobao.message.tree.event.TreeEventManager;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.InitData;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

public class TreeInitTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<InitData>, Boolean> {

    private static final String TAG = "TreeInitTransformer";


    public TreeInitTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public Observable<Boolean> apply(Observable<DataPackage<InitData>> upstream) {
        return upstream
                .map(new Function<DataPackage<InitData>, TreeEvent>() {
                    @Override
                    public TreeEvent apply(DataPackage<InitData> dataPackage) throws Exception {
                        long startTimestamp = System.nanoTime();
                        String treeId = dataPackage.getData().getTreeId();
                        // Progress logs report elapsed nanoseconds. startTimestamp is reset after
                        // each log, so each figure covers only the step since the previous one.
                        MessageLog.e(TAG, "TreeInit start. treeId: " + treeId);
                        TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, getIdentifier());
                        treeManager.initTree(treeId);
                        MessageLog.e(TAG, "initTree step: " + (System.nanoTime() - startTimestamp) + "treeId: " + treeId);
                        startTimestamp = System.nanoTime();
                        Tree tree = treeManager.getTree(treeId);
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: " + treeId);
                        }
                        TreeStretch stretch = new TreeStretch(getIdentifier());
                        stretch.fastInitStretch(tree, getIdentifier());

                        MessageLog.e(TAG, "initStretch step: " + (System.nanoTime() - startTimestamp) + "treeId: " + treeId);
                        startTimestamp = System.nanoTime();
                        List<ContentNode> nodeList = tree.getLevelAllNode();
                        Computer computer = new Computer(getIdentifier());
                        if (nodeList != null) {
                            for (ContentNode node : nodeList) {
                                // The status map argument is null here, whereas the refresh path
                                // shares one map across all nodes.
                                Map<String, Object> computedData = computer.computeAll(tree, node, null);
                                if (computedData != null) {
                                    for (Map.Entry<String, Object> entry : computedData.entrySet()) {
                                        // Entries with a null key or value are skipped, so a key
                                        // that is absent or null in the result keeps its earlier
                                        // value on the node. For example, computed {a:1, b:null}
                                        // writes only a.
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
                        event.setNodeList(nodeList);
                        event.setPath(null);
                        event.setTreeId(treeId);
                        event.setType(TreeEventEnum.STRUCT_CHANGED);
                        MessageLog.e(TAG, "TreeInit success: " + (System.nanoTime() - startTimestamp) + "treeId: " + treeId + " result nodeListSize: " + ((nodeList == null) ? "0" : nodeList.size()));
                        // The dump runs only in module debug mode and after computation, so it
                        // shows the tree with computed data applied.
                        if (Developer.isModuleDebug()) {
                            Developer.dumpTree(tree);
                        }
                        return event;
                    }
                }).compose(new EventViewMapBuildTransformer())
                .map(new Function<TreeEvent, Boolean>() {
                    @Override
                    public Boolean apply(TreeEvent treeEvent) throws Exception {
                        // Posting happens after EventViewMapBuildTransformer, so listeners receive
                        // the event as that transformer left it. A TreeEventManager must be
                        // registered for this identifier.
                        ModuleManager.getInstance().get(TreeEventManager.class, getIdentifier()).post(treeEvent);
                        return true;
                    }
                });
    }
}
