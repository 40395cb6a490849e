/*
 * Holds top messages ordered by their priority field, highest first. Offering adds a message;
 * polling removes the highest one, or returns null when the queue is empty.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineTopMessageData;

import java.util.Comparator;
import java.util.PriorityQueue;

public class LiveInteractivePriorityQueue {
    private PriorityQueue<OnlineTopMessageData> mPriorityQueue;

    public LiveInteractivePriorityQueue() {
        mPriorityQueue = new PriorityQueue<>(20, new Comparator<OnlineTopMessageData>() {
            @Override
            public int compare(OnlineTopMessageData o1, OnlineTopMessageData o2) {
                // Descending order: a message with priority 5 is polled before one with priority
                // 2.
                return o2.priority - o1.priority;
            }
        });
    }

    public void offerTopQueue(OnlineTopMessageData msgData, boolean isCostFirst) {
        mPriorityQueue.offer(msgData);
    }

    public OnlineTopMessageData pollMessage() {
        return mPriorityQueue.poll();
    }
}
