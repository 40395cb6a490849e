/*
 * Maps each data package that carries a task to a package that carries the content node named by
 * that task. The tree is found through the TreeManager registered for this object's user
 * identifier, and the node is found by its id within that tree.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class Task2NodeTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<Task>,DataPackage<ContentNode>> {
    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<Task>> upstream) {
        return upstream.map(new Function<DataPackage<Task>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<Task> dataPackage) throws Exception {
                // The raw Task is assigned to Task<BaseTreeData> without a check, so the task data
                // must be a BaseTreeData or getData will fail here.
                Task<BaseTreeData> task = dataPackage.getTask();
                String nodeId = task.getData().getTargetNodeId();
                String treeId = task.getData().getTreeId();
                // The TreeManager is resolved per package, so a tree added after subscription is
                // still found.
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                if (tree == null) {
                    // Throwing inside map ends the whole stream with onError, so packages after a
                    // missing tree are not processed.
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                ContentNode node = tree.getNode(nodeId);
                // The result wraps the found node together with the incoming package.
                return new DataPackage<>(dataPackage, node);
            }
        });
    }
}
