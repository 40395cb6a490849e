package com.valtebex.live.swipe.calculator;

public interface SwipeDistanceCalculator {
    /**
     * 获取被展开后的距离
     *
     * @param direction 展开方向
     * @return 距离
     */
    int calculateSwipeOpenDistance(int direction);

    /**
     * 在松手时刻，SwipeConsumer 应该展开还是收起
     *
     * @param direction   展开方向
     * @param currentSize SwipeConsumer 当前展开的大小
     * @return 展开还是收起的距离
     */
    int calculateSwipeDistance(int direction, float currentSize);
}
