/*
 * Runs queued subscriber calls one after another in a single task on the manager's executor.
 * enqueue adds a PendingPost and starts the task only when executorRunning is false, checked under
 * this object's lock. run drains the queue, waiting up to a second for more work before it clears
 * the flag and exits.
 */
package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;
import com.taobao.message.kit.util.MessageLog;

/**
 * Description : background thread message queue processing
 */
public class BackgroundPoster implements Runnable,Poster {
    private final PendingPostQueue queue;
    private final ActionManager manager;
    private volatile boolean executorRunning;

    public BackgroundPoster(ActionManager manager){
        this.manager=manager;
        queue=new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, ActionParam param) {
        PendingPost post=PendingPost.obtainPendingPost(subscription,param);
        // The lock pairs with the second poll in run, so a post added while the task is deciding
        // to stop is never left queued with no task to run it.
        synchronized (this){
            queue.enqueue(post);
            if (!executorRunning) {
                executorRunning = true;
                this.manager.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    // Waiting up to 1000 ms lets a burst of posts be handled by the same task
                    // instead of starting a new one for each.
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executorRunning = false;
                                return;
                            }
                        }
                    }
                    manager.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                MessageLog.w(Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // Clears the flag on interruption or any exception too, so the next enqueue can start
            // a new task.
            executorRunning = false;
        }
    }
}
