/*
 * Turns a follow task on a folder into a follow task for that folder's first child node, so the
 * follow state set on the folder reaches one level down. The tree named in the task's FollowData
 * is looked up through the TreeManager registered for this object's identifier. The new task goes
 * to the tree operation facade for the same identifier, and each package is passed on as it
 * arrived.
 */
package com.taobao.message.support.folder.transformer;

import com.taobao.message.support.conversation.task.FollowData;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.List;

public class FolderFollowTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<ContentNode>> {

    public FolderFollowTransformer(String identifier){
        super(identifier);
    }

    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<ContentNode> dp) throws Exception {
                if(dp.getData() != null) {
                    //当前task
                    Task task = dp.getTask();
                    // The task data is cast to FollowData; any other data type fails the cast and
                    // ends the stream with an error.
                    String nodeId = ((FollowData)task.getData()).getTargetNodeId();
                    String treeId = ((FollowData)task.getData()).getTreeId();
                    Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                    // An exception thrown inside map makes RxJava end the stream with onError
                    // carrying it.
                    if(tree == null){
                        throw new NotFindTreeException("not find tree: " + treeId);
                    }
                    //获取第一级节点
                    List<ContentNode> nodeList = tree.getChildNodeList(nodeId);
                    if(nodeList != null){
                        FollowData data = (FollowData)task.getData();
                        //根据第一个子节点生成子task,传递关注状态
                        if(nodeList.size() > 0){
                            FollowData newData = new FollowData(treeId, nodeList.get(0).getNodeId(), data.isFollow());
                            Task newTask = new Task(10005, newData);
                            TreeOpFacade.identifier(getIdentifier()).customUpdateTask(newTask);
                        }
                    }
                }
                return dp;
            }
        });
    }
}
