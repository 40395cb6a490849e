// Stand-in for the publisher SDK's async publish service (com.taobao.android.publisher.service.export.ayscpublish.PublishServiceProxy,
// outside code): plain, it keeps the host's adapter and the appended tasks that are not cancelled; no publish
// backend runs them.
package com.taobao.android.publisher.service.export.ayscpublish;

import com.taobao.android.publisher.service.export.ayscpublish.core.APublishTask;
import com.taobao.android.publisher.service.export.ayscpublish.core.IPublishAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PublishServiceProxy {
    private static final PublishServiceProxy INSTANCE = new PublishServiceProxy();
    private final List<APublishTask<?>> mTasks = new CopyOnWriteArrayList<>();
    private IPublishAdapter mAdapter;

    public static PublishServiceProxy get() {
        return INSTANCE;
    }

    public void init(IPublishAdapter adapter) {
        mAdapter = adapter;
    }

    public void appendTask(APublishTask<?> task) {
        for (APublishTask<?> t : mTasks) {
            if (t.isCanceled()) {
                mTasks.remove(t);
            }
        }
        if (task != null) {
            mTasks.add(task);
        }
    }
}
