/*
 * Keeps only the last maxSize values and a running sum of them, so add and getAverage never walk
 * the whole window. getAverage returns -1 when the window is empty; otherwise it returns the
 * truncated integer mean, so 10, 20 and 25 give 18.
 */
package com.taobao.living.performance;

import java.util.ArrayDeque;

public class AverageTimeQueue {

    private final ArrayDeque<Long> queue;
    private final int maxSize;
    private long sum;

    public AverageTimeQueue(int size) {
        maxSize = size;
        // 创建一个 ArrayDeque，预分配空间
        queue = new ArrayDeque<>(size);
        sum = 0;
    }

    public void add(long newValue) {
        if (queue.size() == maxSize) {
            sum -= queue.poll();
        }
        queue.offer(newValue);
        sum += newValue;

    }

    public long getAverage() {
        if (queue.isEmpty()) {
            return -1;
        }
        return sum / queue.size();
    }
}
