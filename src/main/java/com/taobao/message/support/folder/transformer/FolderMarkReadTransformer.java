/*
 * Records a folder's read time and can spread mark-read to its direct children. The time comes
 * from the node's computed data under "var.lastTime" and is copied into the folder's data map as
 * "lastReadTime". When "var.markReadTransitive" is positive, a ReadData task is built for every
 * child of the target node and passed to the tree operation facade for this object's identifier.
 * The two steps are independent, so the fan-out runs even when the node object is not a Folder.
 */
package com.taobao.message.support.folder.transformer;

import com.taobao.message.support.conversation.task.ReadData;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.folder.Folder;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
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

public class FolderMarkReadTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<ContentNode>> {

    public FolderMarkReadTransformer(String identifier){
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
                    // A missing time reads as the default 0 and skips the write; a lastTime of
                    // 1234 is stored as the string "1234".
                    if (lastTime > 0 && node.getObject() instanceof Folder) {
                        Folder folder = (Folder)node.getObject();
                        if (folder.getData() == null) {
                            folder.setData(new HashMap());
                        }
                        folder.getData().put("lastReadTime", String.valueOf(lastTime));
                    }

                    int markReadTransitive = ValueUtil.getInteger(node.getComputedData(), "var.markReadTransitive", 0);
                    // Zero or missing turns the fan-out off; any positive value turns it on.
                    if (markReadTransitive > 0){
                        Task task = dp.getTask();
                        // The target node and tree come from the task data, cast to BaseTreeData,
                        // not from the node in the package.
                        String nodeId = ((BaseTreeData)task.getData()).getTargetNodeId();
                        String treeId = ((BaseTreeData)task.getData()).getTreeId();
                        Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                        if(tree == null){
                            // Thrown inside map, this ends the stream with onError.
                            throw new NotFindTreeException("not find tree: " + treeId);
                        }
                        List<ContentNode> nodeList = tree.getChildNodeList(nodeId);
                        if(nodeList != null){
                            // One task with code 10001 per direct child, only one level deep:
                            // children [a, b] give two tasks, and an empty list gives none.
                            for(ContentNode temp : nodeList){
                                ReadData data = new ReadData(treeId, temp.getNodeId());
                                Task newTask = new Task(10001, data);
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
