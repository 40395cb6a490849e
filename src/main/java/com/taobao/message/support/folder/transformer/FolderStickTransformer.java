/*
 * Applies a stick or unstick task to a folder and can pass it on to the folder's direct children.
 * For a Folder node, the flag from the task's StickData is written as "sticked" ("1" or "0"), with
 * the current time as "stickTime". When the node's computed data has a positive
 * "var.stickedTransitive", a StickData task with the same flag is issued for every child of the
 * target node through the tree operation facade for this object's identifier. Each package is
 * returned as received.
 */
package com.taobao.message.support.folder.transformer;

import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.support.conversation.task.StickData;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.folder.Folder;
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

public class FolderStickTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<ContentNode>> {

    public FolderStickTransformer(String identifier){
        super(identifier);
    }

    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<ContentNode> dp) throws Exception {
                //当前task
                Task task = dp.getTask();
                if(dp.getData() != null) {
                    ContentNode node = dp.getData();
                    if (node.getObject() instanceof Folder) {
                        Folder folder = (Folder)node.getObject();
                        if (folder.getData() == null) {
                            folder.setData(new HashMap());
                        }
                        // Both keys are written on every pass, so stickTime is refreshed on
                        // unstick as well as on stick.
                        folder.getData()
                                .put("sticked", ((StickData)task.getData()).isStick() ? "1" : "0");
                        folder.getData()
                                .put("stickTime", String.valueOf(TimeStamp.getCurrentTimeStamp()));
                    }

                    int stickedTransitive = ValueUtil.getInteger(node.getComputedData(), "var.stickedTransitive", 0);
                    if (stickedTransitive > 0){
                        // The target node and tree come from the task data, not from the node in
                        // the package; the tree is looked up in the TreeManager for this object's
                        // identifier.
                        String nodeId = ((StickData)task.getData()).getTargetNodeId();
                        String treeId = ((StickData)task.getData()).getTreeId();
                        Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                        if(tree == null){
                            // Thrown inside map, this ends the stream with onError.
                            throw new NotFindTreeException("not find tree: " + treeId);
                        }
                        List<ContentNode> nodeList = tree.getChildNodeList(nodeId);
                        if(nodeList != null){
                            // Each direct child gets its own task with code 10004 and the parent's
                            // flag: unsticking a folder with children [a, b] issues two unstick
                            // tasks.
                            for(ContentNode temp : nodeList){
                                StickData data = new StickData(treeId, temp.getNodeId(), ((StickData)task.getData()).isStick());
                                Task newTask = new Task(10004, data);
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
