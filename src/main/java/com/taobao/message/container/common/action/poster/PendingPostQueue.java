/*
 * Singly linked list through PendingPost.next with head and tail. Every method holds the queue's
 * monitor, so producers and consumers may be on different threads.
 */
package com.taobao.message.container.common.action.poster;

/**
 * First-in first-out queue of pending posts; poll(maxMillisToWait) waits for a post to come.
 */
final class PendingPostQueue {
    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else {
            head = tail = pendingPost;
        }
        // Wakes any thread blocked in the timed poll.
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
            // Unlinks the taken post from the list before it is handed out.
            pendingPost.next = null;
        }
        return pendingPost;
    }

    synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            // Waits once; after the timeout or an early wakeup with nothing queued, poll returns
            // null, and a wait of 0 lasts until notified.
            wait(maxMillisToWait);
        }
        return poll();
    }
}
