package com.taobao.live4anchor.hompage.swipe.listener;

import com.taobao.live4anchor.hompage.swipe.SmartSwipeWrapper;
import com.taobao.live4anchor.hompage.swipe.consumer.SwipeConsumer;

/**
 * 滑动过程中的各种回调，在滑动过程中，可通过此监听器，读取滑动过程的各种数据，如移动的偏移量
 */
public interface SwipeListener {
    /**
     * 会在滑动开始的第一个行为前被调用
     *
     * @param realDirection 实际的移动的方向（SwipeConsumer配置的滑动方向和真实的滑动方向可能不一致）
     */
    void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int realDirection);

    /**
     * 滑动过程中调用
     *
     * @param realDirection 实际的移动的方向（SwipeConsumer配置的滑动方向和真实的滑动方向可能不一致）
     * @param horizontal 是否为水平方向
     * @param offsetPercent 偏移百分比
     */
    void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int realDirection, boolean horizontal, float offsetPercent);

    /**
     * 松手时调用
     *
     * @param realDirection 实际的移动的方向（SwipeConsumer配置的滑动方向和真实的滑动方向可能不一致）
     */
    void onSwipeRelease(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int realDirection, float xVelocity, float yVelocity, float touchOffsetPercent);

    /**
     * 在打开Consumer视图时调用
     *
     * @param realDirection 实际的移动的方向（SwipeConsumer配置的滑动方向和真实的滑动方向可能不一致）
     */
    void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int realDirection);

    /**
     * 在关闭Consumer视图时调用
     *
     * @param realDirection 实际的移动的方向（SwipeConsumer配置的滑动方向和真实的滑动方向可能不一致）
     */
    void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int realDirection);

    /**
     * Swipe状态发生改变时调用
     */
    void onSwipeStateChanged(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int lastState, int newState, float offsetPercent);

    /**
     * 滑动的consumer 被add到wrapper中
     */
    void onConsumerAttachedToWrapper(SmartSwipeWrapper wrapper, SwipeConsumer consumer);

    /**
     * 滑动的consumer 被remove中之后
     */
    void onConsumerDetachedFromWrapper(SmartSwipeWrapper wrapper, SwipeConsumer consumer);
}
