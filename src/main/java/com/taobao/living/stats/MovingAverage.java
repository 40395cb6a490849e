/*
 * Keeps a running sum over the last windowSize values and returns -1 when empty; with window 3,
 * adding 10, 20, 30, 40 evicts 10 and averages 90 / 3 = 30.
 */
package com.taobao.living.stats;

import java.util.ArrayDeque;

// 移动平均值
public class MovingAverage {
    // 窗口大小
    private final int windowSize;
    // 样本
    private final ArrayDeque<Long> samples;
    // 总和
    private long sum;

    public MovingAverage(int size) {
        windowSize = size;
        samples = new ArrayDeque<>(size);
        sum = 0;
    }

    public void add(long value) {
        if (samples.size() == windowSize) {
            sum -= samples.poll();
        }
        samples.offer(value);
        sum += value;
    }

    public long getAverage() {
        if (samples.isEmpty()) {
            return -1;
        }
        return sum / samples.size();
    }
}
