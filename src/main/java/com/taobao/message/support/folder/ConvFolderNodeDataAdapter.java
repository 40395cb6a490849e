/*
 * Runs conversation tasks against a folder tree and overlays in-memory stash values onto node
 * data. customTask routes a Task by its type code to a pipeline; read, remove, stick, remind and
 * follow share one shape: find the Tree through the TreeManager registered under this adapter's
 * identifier, wrap the target node in a DataPackage, run folder transformers, notify TreeOpFacade
 * that the node changed and emit true. The stash pipeline records StashData in mStashDataMap,
 * which getData merges over the base data on every later read. Each returned Observable does its
 * work on the io scheduler only once subscribed.
 */
package com.taobao.message.support.folder;

import com.taobao.message.support.conversation.task.ConversationTask;
import com.taobao.message.support.conversation.task.StashData;
import com.taobao.message.support.folder.transformer.FolderEnterTransformer;
import com.taobao.message.support.folder.transformer.FolderFollowTransformer;
import com.taobao.message.support.folder.transformer.FolderMarkReadTransformer;
import com.taobao.message.support.folder.transformer.FolderRemindTransformer;
import com.taobao.message.support.folder.transformer.FolderRemoveTransformer;
import com.taobao.message.support.folder.transformer.FolderStickTransformer;
import com.taobao.message.support.folder.transformer.FolderStoreTransformer;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.folder.FolderNodeDataAdapter;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.exception.NotFindTreeException;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConvFolderNodeDataAdapter extends FolderNodeDataAdapter {

    /**
     * Same identifier given to super; it selects the TreeManager, NodeDataManager, transformers
     * and TreeOpFacade instance that every pipeline uses.
     */
    private String mIdentifier;
    /**
     * Latest StashData per target node id; a new stash for the same node replaces the old entry
     * whole rather than merging the two maps.
     */
    private Map<String, StashData> mStashDataMap = new ConcurrentHashMap<>();

    public ConvFolderNodeDataAdapter(String identifier) {
        super(identifier);
        mIdentifier = identifier;
    }

    /**
     * The casts are unchecked: five branches return Observable<Boolean>, so callers get Boolean
     * items whatever T they ask for, and the stash branch emits none.
     */
    @Override
    public <T> Observable<T> customTask(Task task) {
        // Dispatch goes by task type only, not by the class of the task data. Types not listed
        // here get Observable.empty().
        if (task.getType() == ConversationTask.TASK_READ) {
            return (Observable<T>) executeReadTask(task);
        } else if (task.getType() == ConversationTask.TASK_REMOVE) {
            return (Observable<T>) executeRemoveTask(task);
        } else if (task.getType() == ConversationTask.TASK_STICK) {
            return (Observable<T>) executeStick(task);
        } else if (task.getType() == ConversationTask.TASK_FOLLOW) {
            return (Observable<T>) executeFollow(task);
        } else if (task.getType() ==ConversationTask.TASK_REMIND) {
            return (Observable<T>) executeRemind(task);
        }else if(task.getType() == ConversationTask.TASK_STASH){
            return executeStashData(task);
        }
        // Observable.empty() completes at once, so a subscriber sees only onComplete.
        return Observable.empty();
    }

    @Override
    public Map<String, Object> getData(ContentNode contentNode) {
        // Stash values are written into the map that super returns, so that map itself carries
        // them afterwards.
        Map<String, Object> data = super.getData(contentNode);
        synchronized (this){
            // The overlay applies only when the node has a stash entry with a non-null map; putAll
            // lets stash keys win, so base {title=a} with stash {title=b} returns title=b.
            if(mStashDataMap.get(contentNode.getNodeId())!=null && mStashDataMap.get(contentNode.getNodeId()).getStashData()!=null){
                data.putAll(mStashDataMap.get(contentNode.getNodeId()).getStashData());
            }
            return data;
        }
    }

    /**
     * Stick pipeline: the node package passes FolderStickTransformer and then
     * FolderStoreTransformer, each compose step receiving the previous one's output, before the
     * final map notifies and emits true.
     */
    private Observable<Boolean> executeStick(final Task<? extends BaseTreeData> task) {

        // Observable.just keeps the chain cold: nothing below runs until subscribed, and
        // subscribeOn then runs the lookup, transformers and notification on RxJava's io
        // scheduler.
        return Observable.just(task)
                .map(new Function<Task<? extends BaseTreeData>, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Task<? extends BaseTreeData> task) throws Exception {
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();
                        // Looked up on every run rather than cached, so it uses whichever
                        // TreeManager is registered for the identifier at that moment.
                        TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, mIdentifier);
                        Tree tree = treeManager.getTree(treeId);
                        // Thrown inside map, so RxJava delivers NotFindTreeException as the
                        // stream's error and the transformers and notification are skipped.
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: "+treeId);
                        }
                        ContentNode contentNode = tree.getNode(contentNodeId);
                        // Wraps the task and the node found above for the transformers, with an
                        // empty string and null in the other two slots.
                        return new DataPackage<ContentNode>("", task, null, contentNode);
                    }
                })
                .compose(new FolderStickTransformer(mIdentifier))
                .compose(new FolderStoreTransformer(mIdentifier))
                .map(new Function<DataPackage<ContentNode>, Boolean>() {
                    @Override
                    public Boolean apply(DataPackage<ContentNode> contentNodeDataPackage) throws Exception {
                        // Ids come from the captured task, not from the package the transformers
                        // passed on.
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();

                        Object content = null;
                        // A package without data notifies with null content instead of failing.
                        if (contentNodeDataPackage.getData() != null) {
                            content = contentNodeDataPackage.getData().getObject();
                        }
                        // Reported only after every transformer has run, so listeners see the node
                        // in its post-task state.
                        TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, contentNodeId, content);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                ;
    }


    /**
     * Remind pipeline, same shape as stick, with FolderRemindTransformer in place of
     * FolderStickTransformer.
     */
    private Observable<Boolean> executeRemind(final Task<? extends BaseTreeData> task) {

        return Observable.just(task)
                .map(new Function<Task<? extends BaseTreeData>, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Task<? extends BaseTreeData> task) throws Exception {
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();
                        TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, mIdentifier);
                        Tree tree = treeManager.getTree(treeId);
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: "+treeId);
                        }
                        ContentNode contentNode = tree.getNode(contentNodeId);
                        return new DataPackage<ContentNode>("", task, null, contentNode);
                    }
                })
                .compose(new FolderRemindTransformer(mIdentifier))
                .compose(new FolderStoreTransformer(mIdentifier))
                .map(new Function<DataPackage<ContentNode>, Boolean>() {
                    @Override
                    public Boolean apply(DataPackage<ContentNode> contentNodeDataPackage) throws Exception {
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();

                        Object content = null;
                        if (contentNodeDataPackage.getData() != null) {
                            content = contentNodeDataPackage.getData().getObject();
                        }
                        TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, contentNodeId, content);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                ;
    }

    /**
     * Read pipeline: the package passes FolderMarkReadTransformer, then FolderEnterTransformer,
     * then FolderStoreTransformer, the only pipeline here with three transformer steps.
     */
    private Observable<Boolean> executeReadTask(Task<? extends BaseTreeData> task) {

        return Observable.just(task)
                .map(new Function<Task<? extends BaseTreeData>, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Task<? extends BaseTreeData> readDataTask) throws Exception {
                        // The readDataTask parameter is the same object as task, since
                        // Observable.just(task) emits that single item; the body reads task
                        // directly.
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();
                        TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, mIdentifier);
                        Tree tree = treeManager.getTree(treeId);
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: "+treeId);
                        }
                        ContentNode contentNode = tree.getNode(contentNodeId);
                        return new DataPackage<ContentNode>("", task, null, contentNode);
                    }
                })
                .compose(new FolderMarkReadTransformer(mIdentifier))
                .compose(new FolderEnterTransformer(mIdentifier))
                .compose(new FolderStoreTransformer(mIdentifier))
                .map(new Function<DataPackage<ContentNode>, Boolean>() {
                    @Override
                    public Boolean apply(DataPackage<ContentNode> contentNodeDataPackage) throws Exception {
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();

                        Object content = null;
                        if (contentNodeDataPackage.getData() != null) {
                            content = contentNodeDataPackage.getData().getObject();
                        }
                        TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, contentNodeId, content);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                ;
    }

    /**
     * Remove pipeline, same shape as stick, with FolderRemoveTransformer; the node is still
     * reported as changed afterwards, with whatever data the package holds.
     */
    private Observable<Boolean> executeRemoveTask(Task<? extends BaseTreeData> task) {

        return Observable.just(task)
                .map(new Function<Task<? extends BaseTreeData>, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Task<? extends BaseTreeData> readDataTask) throws Exception {
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();
                        TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, mIdentifier);
                        Tree tree = treeManager.getTree(treeId);
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: "+treeId);
                        }
                        ContentNode contentNode = tree.getNode(contentNodeId);
                        return new DataPackage<ContentNode>("", task, null, contentNode);
                    }
                })
                .compose(new FolderRemoveTransformer(mIdentifier))
                .compose(new FolderStoreTransformer(mIdentifier))
                .map(new Function<DataPackage<ContentNode>, Boolean>() {
                    @Override
                    public Boolean apply(DataPackage<ContentNode> contentNodeDataPackage) throws Exception {
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();

                        Object content = null;
                        if (contentNodeDataPackage.getData() != null) {
                            content = contentNodeDataPackage.getData().getObject();
                        }
                        TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, contentNodeId, content);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                ;
    }

    /**
     * Follow pipeline: FolderFollowTransformer is the only transformer, with no
     * FolderStoreTransformer step before the notification.
     */
    private Observable<Boolean> executeFollow(Task<? extends BaseTreeData> task) {

        return Observable.just(task)
                .map(new Function<Task<? extends BaseTreeData>, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Task<? extends BaseTreeData> readDataTask) throws Exception {
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();
                        TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, mIdentifier);
                        Tree tree = treeManager.getTree(treeId);
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: "+treeId);
                        }
                        ContentNode contentNode = tree.getNode(contentNodeId);
                        return new DataPackage<ContentNode>("", task, null, contentNode);
                    }
                })
                .compose(new FolderFollowTransformer(mIdentifier))
                .map(new Function<DataPackage<ContentNode>, Boolean>() {
                    @Override
                    public Boolean apply(DataPackage<ContentNode> contentNodeDataPackage) throws Exception {
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();

                        Object content = null;
                        if (contentNodeDataPackage.getData() != null) {
                            content = contentNodeDataPackage.getData().getObject();
                        }
                        TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, contentNodeId, content);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                ;
    }


    /**
     * update ui memory data
     */
    private <T> Observable<T> executeStashData(final Task<? extends BaseTreeData> task) {
        // Stash pipeline: flatMap lets the step return an empty Observable instead of a value, so
        // on success subscribers get only onComplete, after the stash is merged into the node's
        // stored data and recorded for getData.
        return Observable.just(task)
                .flatMap(new Function<Task<? extends BaseTreeData>, Observable<T>>() {
                    @Override
                    public Observable<T> apply(Task<? extends BaseTreeData> baseTreeDataTask) throws Exception {
                        String contentNodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();
                        TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, mIdentifier);
                        Tree tree = treeManager.getTree(treeId);
                        // A missing tree ends the stream with NotFindTreeException, whereas a
                        // missing node still lets the stash be recorded below.
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: "+treeId);
                        }
                        // Completes without recording anything if the target node id or the
                        // stash map is null.
                        if(task.getData() == null || ((StashData)task.getData()).getTargetNodeId()==null || ((StashData)task.getData()).getStashData() == null){
                            return Observable.empty();
                        }
                        ContentNode contentNode = tree.getNode(contentNodeId);
                        NodeDataManager nodeDataManager = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier);
                        // The stored data map is merged only when the node exists, a
                        // NodeDataManager is registered, and the node ext holds __dataPtr, which
                        // is cast to Long as the lookup key.
                        if(contentNode!=null && nodeDataManager!=null && contentNode.getExt().get("__dataPtr")!=null){
                            Map<String, Object> data = nodeDataManager.getData((Long) contentNode.getExt().get("__dataPtr"));
                            if(data!=null) {
                                // putAll overwrites keys already present with the stash values.
                                data.putAll(((StashData) task.getData()).getStashData());
                            }
                        }
                        // Recorded even when the node or stored map was absent, so a later getData
                        // call for a node with this id still overlays it.
                        mStashDataMap.put(task.getData().getTargetNodeId(), (StashData)task.getData());
                        // Content is the node's object, or null when tree.getNode found no node.
                        TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, contentNodeId, contentNode == null?null:contentNode.getObject());
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io());

    }
}
