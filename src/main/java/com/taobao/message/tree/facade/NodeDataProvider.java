/*
 * Adapts ListDataProvider to items that wrap a ContentNode. Each item is keyed by its node's id,
 * ordered by SortHelper.NodeComparator, and handled on the calling thread through
 * CurrentScheduler. The data manager is set to reverse order at construction and again before
 * initial data is loaded. Both setInitData and updateData add their lists with FetchTypeNew.
 */
package com.taobao.message.tree.facade;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.dataprovider.UniqueIdProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.tree.core.SortHelper;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import java.util.List;

public class NodeDataProvider<T extends NodeDataProvider.INeedContentNode> extends ListDataProvider<String, T> {


    public NodeDataProvider(String identifier) {
        super(new NodeUniqueIdProvider(), new SortHelper.NodeComparator(), identifier, new CurrentScheduler());
        mDataManager.reverse(true);
    }

    public void setInitData(List<T> initData) {
        // setInitData特用于设置初始化数据
        mDataManager.reverse(true);
        // Goes straight to mDataManager, while updateData goes through the provider's own addData.
        mDataManager.addData(initData, FetchType.FetchTypeNew);
    }

    @Override
    public boolean updateData(List<T> t) {
        return addData(t, FetchType.FetchTypeNew);
    }

    private static class NodeUniqueIdProvider<T extends INeedContentNode> implements UniqueIdProvider<String, T> {

        @Override
        public String getUniqueId(T t) {
            // The key is the wrapped node's id, so two items holding the same node id share one
            // key.
            return t.getContentNode().getNodeId();
        }
    }

    //T,泛型需要实现的接口，绑定ContentNode
    public static interface INeedContentNode {
        public abstract ContentNode getContentNode();
    }

    private static class CurrentScheduler implements Scheduler {

        @Override
        public void run(BaseRunnable runnable) {
            // Runs the work synchronously on the caller's thread, so nothing is deferred.
            runnable.run();
        }
    }

}
