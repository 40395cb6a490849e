/*
 * Holds top messages so that the one with the highest priority is dequeued first.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineTopMessageData;

import java.util.Comparator;
import java.util.PriorityQueue;

public class OnlineTopMessageQueue {
    private PriorityQueue<OnlineTopMessageData> queue;

    public OnlineTopMessageQueue() {
        // Highest priority first
        queue = new PriorityQueue(20, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return comparePriority((OnlineTopMessageData) o1, (OnlineTopMessageData) o2);
            }

            public int comparePriority(OnlineTopMessageData x, OnlineTopMessageData y) {
                return y.priority - x.priority;
            }
        });
    }

    public void enqueue(OnlineTopMessageData m, boolean isReceiver) {
        queue.offer(m);
    }

    /**
     * Returns null when the queue is empty.
     */
    public OnlineTopMessageData dequeue() {
        return queue.poll();
    }
}
