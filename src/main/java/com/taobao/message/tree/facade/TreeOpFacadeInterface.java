package com.taobao.message.tree.facade;

import android.annotation.SuppressLint;

import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.TreeDataTemplate;

import io.reactivex.Observable;

import java.util.List;

public interface TreeOpFacadeInterface {

    /**
     * 初始化一个树
     *
     * @param treeId
     */
    Observable<Boolean> initTree(String treeId);

    /**
     * 释放一个树
     *
     * @param treeId
     */
    Observable<Boolean> releaseTree(String treeId);
    /**
     * 完整的刷新树的数据，外部数据变化时候调用。
     */
    Observable<Boolean> refreshTreeWithDynamicData(List<DynamicData> treeId);
    /**
     * 外部有新增动态数据的接口
     *
     * @param dynamicData
     */
    @SuppressLint("CheckResult")
    void notifyDynamicDataAdd(DynamicData dynamicData);

    /**
     * 外部有新增动态数据的接口
     *
     * @param dynamicData
     */
    void notifyDynamicDataAdd(List<DynamicData> dynamicData);

    /**
     * 外部动态数据变更的接口，需要调用该接口，来通知节点变化
     *
     * @param dynamicData
     */
    @SuppressLint("CheckResult")
    void notifyDynamicDataChanged(DynamicData dynamicData);

    /**
     * 外部动态数据变更的接口，需要调用该接口，来通知节点变化
     *
     * @param dynamicDataList
     */
    public void notifyDynamicDataChanged(List<DynamicData> dynamicDataList);


    /**
     * Notifies the tree identified by treeId that the given node's data changed.
     */
    void notifyNodeChanged(String treeId, String nodeId, Object changedData);


    /**
     * The node ids and changedData lists are passed as paired lists.
     */
    void notifyNodeChanged(String treeId, List<String> nodeId, List<Object> changedData);


    /**
     * Notifies the tree identified by treeId that a node was removed.
     */
    void notifyNodeRemoved(String treeId, String nodeId);


    void notifyNodeRemoved(String treeId, List<String> nodeId);

    /**
     * 删除动态数据缓存
     *
     * @param dataType
     */
    @SuppressLint("CheckResult")
    void notifyDynamicDataRemoved(String dataType);

    /**
     * 删除动态数据缓存
     *
     * @param dataType
     */
    void notifyDynamicDataRemoved(List<String> dataType);

    /**
     * 获取某个节点
     *
     * @param treeId
     * @param nodeId
     */
    Observable<ContentNode> fetch(String treeId, final String nodeId);

    /**
     * 获取某个list
     *
     * @param treeId
     * @param virtualNodeId
     */
    Observable<List<ContentNode>> list(String treeId, String virtualNodeId);

    /**
     * 通过sql获取 某些节点
     *
     * @param treeId
     * @param sql
     */
    Observable<List<ContentNode>> listBySQL(final String treeId, final String sql);

    /**
     * 获取所有节点
     *
     * @param treeId
     */
    Observable<List<ContentNode>> listAll(String treeId);

    /**
     * 新加入一个节点到树中
     *
     * @param treeId
     * @param node
     */
    void addNode(String treeId, final ContentNode node);

    /**
     * 从树中移除一个节点
     *
     * @param treeId
     * @param nodeId
     */
    void removeNode(String treeId, final String nodeId);

    /**
     * 批量移除节点
     *
     * @param treeId
     * @param nodeId
     */
    void removeNode(String treeId, final List<String> nodeId);

    /**
     * 自定义一个任务来处理树的相关信息
     *
     * @param task
     */
    <T> Observable<T> customTask(Task<? extends BaseTreeData> task);

    /**
     * 自定义一个任务来处理树的相关信息
     *
     * @param task
     */
    void customUpdateTask(Task<? extends BaseTreeData> task);

    /**
     * 自定义一个任务来处理树的相关信息
     *
     * @param task
     */
    void customUpdateBatchTask(Task<? extends BaseTreeData> task);

    /**
     * 使用模板任务
     *
     * @param template
     */
    @SuppressLint("CheckResult")
    <T> Observable<T> customTemplateTask(String treeId, int version, TreeDataTemplate template);

    /**
     * 使用模板任务
     */
    void customUpdateTemplateTask(String treeId, int version, TreeDataTemplate template);

    /**
     * 获取某个事件的订阅
     *
     * @param treeId 树ID
     * @param nodeId 节点ID
     * @param mode   定义事件处理方式
     */
    Observable<TreeEvent> eventBus(String treeId, String nodeId, int mode);

    /**
     * Registers the callback run when deferred initialization happens. The no-op facade ignores
     * it.
     */
    void setDelayInitCallback(DelayInitCallback callback);

    /**
     * Tells callers whether write tasks are pending. The no-op facade always returns false.
     */
    boolean hasWriteTask();
}
