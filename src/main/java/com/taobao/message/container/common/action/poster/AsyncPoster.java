/*
 * Each enqueue adds one post to the queue and submits this same runnable once to the manager's
 * executor, so there are as many runs as posts. A run takes whatever post is at the head, which
 * need not be the one its own enqueue added when runs overlap.
 */
package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;

/**
 * Runs each action on its own task of the manager's thread pool.
 */
public class AsyncPoster implements Runnable, Poster {
    private final PendingPostQueue queue;
    private final ActionManager manager;

    public AsyncPoster(ActionManager manager) {
        this.manager = manager;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, ActionParam param) {
        queue.enqueue(PendingPost.obtainPendingPost(subscription, param));
        manager.getExecutorService().execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
            // An empty queue here means more runs than posts.
            throw new IllegalStateException("No pending post available");
        }
        manager.invokeSubscriber(pendingPost);
    }
}
