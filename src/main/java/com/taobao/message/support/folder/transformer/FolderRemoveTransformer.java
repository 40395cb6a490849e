/*
 * Records a folder's removal time and can spread removal to its direct children. The time is read
 * from the node's computed data under "var.lastTime" and written into the folder's data map as
 * "removeTime". When "var.removeTransitive" is positive, a RemoveNodeData task is created for
 * every child of the target node and passed to the tree operation facade for this object's
 * identifier. The two steps are independent: the fan-out does not require the node object to be a
 * Folder.
 */
package com.taobao.message.support.folder.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.folder.Folder;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.RemoveNodeData;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ValueUtil;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.HashMap;
import java.util.List;

public class FolderRemoveTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<ContentNode>> {

    public FolderRemoveTransformer(String identifier){
        super(identifier);
    }

    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<ContentNode> dp) throws Exception {
                if(dp.getData() != null) {
                    ContentNode node = dp.getData();
                    long lastTime = ValueUtil.getLong(node.getComputedData(), "var.lastTime", 0L);
                    // With no time in the computed data, the default 0 skips the write; a lastTime
                    // of 1234 is stored as "1234".
                    if (lastTime > 0 && node.getObject() instanceof Folder){
                        Folder folder = (Folder)node.getObject();
                        if(folder.getData() == null){
                            folder.setData(new HashMap());
                        }
                        folder.getData().put("removeTime", String.valueOf(lastTime));
                    }

                    // Zero or missing turns the fan-out off; any positive value turns it on.
                    int removeTransitive = ValueUtil.getInteger(node.getComputedData(), "var.removeTransitive", 0);
                    if (removeTransitive > 0){
                        Task task = dp.getTask();
                        String nodeId = ((BaseTreeData)task.getData()).getTargetNodeId();
                        String treeId = ((BaseTreeData)task.getData()).getTreeId();
                        // The tree named in the task data, cast to BaseTreeData, is fetched from
                        // the TreeManager registered for this object's identifier.
                        Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                        if(tree == null){
                            // Thrown inside map, this ends the stream with onError.
                            throw new NotFindTreeException("not find tree: " + treeId);
                        }
                        List<ContentNode> nodeList = tree.getChildNodeList(nodeId);
                        if(nodeList != null){
                            // One task with code 10002 per direct child: children [a, b] give two
                            // tasks, and an empty list gives none.
                            for(ContentNode temp : nodeList){
                                RemoveNodeData data = new RemoveNodeData(treeId, temp.getNodeId());
                                Task newTask = new Task(10002, data);
                                TreeOpFacade.identifier(getIdentifier()).customUpdateTask(newTask);
                            }
                        }
                    }
                }
                return dp;
            }
        });
    }
}
