/*
 * Pass-through guard in the add flow. For each package it checks that the tree named by the task
 * exists and that the payload's node id is not on it yet, then emits the same package.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.exception.NodeExistException;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Fails with {@link NodeExistException} when the node to add is already on the tree.
 */
public class CheckNodeExistTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<ContentNode>> {
    public CheckNodeExistTransformer(String name) {
        super(name);
    }

    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<ContentNode> dataPackage) throws Exception {
                // The task's data must be a BaseTreeData, or the cast fails the stream.
                String treeId = ((BaseTreeData) dataPackage.getTask().getData()).getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                if (tree == null) {
                    // A missing tree ends the stream through onError, before the node is looked
                    // up.
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                ContentNode contentNode = dataPackage.getData();
                // The check is by node id alone; the unique key only appears in the error message.
                ContentNode oldNode = tree.getNode(contentNode.getNodeId());
                if (oldNode != null) {
                    // Unchecked, so it fails the stream directly; the message names the unique key
                    // of the node already on the tree.
                    throw new NodeExistException("[notifyDynamicDataAdd]nodeIdAllocator uniqueKey: " + oldNode.getUniqueKey());
                }
                // The incoming package instance is emitted as it is, with no copy or changes.
                return dataPackage;
            }
        });
    }
}
