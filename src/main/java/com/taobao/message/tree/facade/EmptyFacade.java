/*
 * Provides a do-nothing TreeOpFacadeInterface, which TreeOpFacade hands out when no facade is
 * registered for an identifier. Every method returning an Observable returns Observable.empty(),
 * which completes at once without emitting an item or an error. Every void method returns
 * immediately and discards its arguments, and hasWriteTask reports false. Callers therefore keep
 * working with no tree behind the identifier, but they never receive data, results or events.
 */
package com.taobao.message.tree.facade;

import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.TreeDataTemplate;

import io.reactivex.Observable;

import java.util.List;

public class EmptyFacade implements TreeOpFacadeInterface {
    @Override
    public Observable<Boolean> initTree(String treeId) {
        // Completes without a Boolean, so a caller waiting for true or false sees neither value.
        return Observable.empty();
    }

    @Override
    public Observable<Boolean> releaseTree(String treeId) {
        return Observable.empty();
    }

    @Override
    public void notifyDynamicDataChanged(DynamicData data) {
        return ;
    }

    @Override
    public void notifyDynamicDataChanged(List<DynamicData> dataList) {
        return ;
    }

    @Override
    public Observable<Boolean> refreshTreeWithDynamicData(List<DynamicData> dataList) {
        // No refresh happens; subscribers get only onComplete.
        return Observable.empty();
    }

    @Override
    public void notifyDynamicDataAdd(DynamicData data) {
        return ;
    }

    @Override
    public void notifyDynamicDataAdd(List<DynamicData> dataList) {
        return ;
    }

    @Override
    public void notifyNodeChanged(String treeId, String nodeId, Object value) {
        return ;
    }

    @Override
    public void notifyNodeChanged(String treeId, List<String> nodeId, List<Object> values) {
        return ;
    }

    @Override
    public void notifyNodeRemoved(String treeId, String nodeId) {
        return ;
    }

    @Override
    public void notifyNodeRemoved(String treeId, List<String> nodeId) {
        return ;
    }

    @Override
    public void notifyDynamicDataRemoved(String id) {
        return ;
    }

    @Override
    public void notifyDynamicDataRemoved(List<String> id) {
        return ;
    }

    /**
     * Emits no node, so first() or blockingFirst() without a default value ends in
     * NoSuchElementException.
     */
    @Override
    public Observable<ContentNode> fetch(String treeId, String nodeId) {
        return Observable.empty();
    }

    /**
     * An empty Observable, not an empty list: no list is emitted at all.
     */
    @Override
    public Observable<List<ContentNode>> list(String treeId, String virtualNodeId) {
        return Observable.empty();
    }

    @Override
    public Observable<List<ContentNode>> listBySQL(String treeId, String virtualNodeId) {
        return Observable.empty();
    }

    @Override
    public Observable<List<ContentNode>> listAll(String treeId) {
        return Observable.empty();
    }

    @Override
    public void addNode(String treeId, ContentNode node) {
        return ;
    }

    @Override
    public void removeNode(String treeId, String nodeId) {
        return ;
    }

    @Override
    public void removeNode(String treeId, List<String> nodeId) {
        return ;
    }

    /**
     * Any T fits, since empty() never emits a value of that type.
     */
    @Override
    public <T> Observable<T> customTask(Task<? extends BaseTreeData> task) {
        return Observable.empty();
    }

    @Override
    public void customUpdateTask(Task<? extends BaseTreeData> task) {
        return ;
    }

    @Override
    public void customUpdateBatchTask(Task<? extends BaseTreeData> task) {
        return ;
    }

    @Override
    public <T> Observable<T> customTemplateTask(String treeId, int version, TreeDataTemplate template) {
        return Observable.empty();
    }

    @Override
    public void customUpdateTemplateTask(String treeId, int version, TreeDataTemplate template) {
        return ;
    }

    /**
     * Completes immediately, whereas the stream from TreeEventManagerImpl stays open and waits for
     * posted events.
     */
    @Override
    public Observable<TreeEvent> eventBus(String treeId, String nodeId, int type) {
        return Observable.empty();
    }

    /**
     * The callback is dropped, so its onInit is never called through this facade.
     */
    @Override
    public void setDelayInitCallback(DelayInitCallback callback) {
        return ;
    }

    @Override
    public boolean hasWriteTask() {
        // Reports that no write work is pending.
        return false;
    }

}
