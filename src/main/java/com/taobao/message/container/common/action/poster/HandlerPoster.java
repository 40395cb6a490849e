/*
 * Delivers queued subscriber calls on the thread of the given Looper. enqueue adds a PendingPost
 * and sends an empty message only when no handling pass is active. handleMessage drains the queue,
 * but once maxMillisInsideHandleMessage has passed it sends another message and returns, so a long
 * queue is spread over several looper passes. handlerActive keeps at most one such message
 * outstanding.
 */
package com.taobao.message.container.common.action.poster;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;

public class HandlerPoster extends Handler implements Poster {
    private final ActionManager manager;
    private final PendingPostQueue queue;
    private final int maxMillisInsideHandleMessage;
    private boolean handlerActive;

    public HandlerPoster(ActionManager eventBus, Looper looper, int maxMillisInsideHandleMessage){
        super(looper);
        this.manager=eventBus;
        this.maxMillisInsideHandleMessage=maxMillisInsideHandleMessage;
        queue=new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, ActionParam param) {
        PendingPost pending=PendingPost.obtainPendingPost(subscription,param);
        synchronized (this){
            queue.enqueue(pending);
            if (!handlerActive) {
                handlerActive = true;
                // The message carries no data; it only triggers handleMessage, which takes its
                // work from the queue.
                if (!sendMessage(obtainMessage())) {
                    throw new RuntimeException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled=false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if(pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if(pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                manager.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // The check comes after each call, so a single slow call can overrun the budget.
                // For example, with 10 ms and 4 ms calls, the third call ends at 12 ms and the
                // pass yields.
                if (timeInMethod >= maxMillisInsideHandleMessage) {
                    if (!sendMessage(obtainMessage())) {
                        throw new RuntimeException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // Stays true only if a follow-up message was sent; otherwise it drops to false so
            // enqueue sends a new one.
            handlerActive = rescheduled;
        }
    }
}
