/*
 * Declares the callbacks a listener gets over a swipe: start, progress with a settling flag,
 * release with x and y velocity, closed, fully opened, state change, and a consumer attaching to
 * or detaching from a wrapper. All eight are abstract, so an implementer must define each one.
 */
package com.valtebex.live.swipe.listener;

import com.valtebex.live.swipe.SmartSwipeWrapper;
import com.valtebex.live.swipe.consumer.SwipeConsumer;

public interface SwipeListener {

    void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);

    void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean settling,
            float progress);

    void onSwipeRelease(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, float xVelocity,
            float yVelocity, float swipeProgress);

    /**
     * 此方法在侧滑关闭后调用
     *
     * @param wrapper
     * @param consumer
     * @param direction
     */
    void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);

    /**
     * 此方法在侧滑完全打开后调用
     *
     * @param wrapper
     * @param consumer
     * @param direction
     */
    void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);

    /**
     * Here the int state comes before direction, unlike the other callbacks. Both are ints, so a
     * swapped argument still compiles.
     */
    void onSwipeStateChanged(SmartSwipeWrapper wrapper, SwipeConsumer swipeConsumer, int state, int direction,
            float swipeProgress);

    void onConsumerAttachedToWrapper(SmartSwipeWrapper wrapper, SwipeConsumer consumer);

    void onConsumerDetachedFromWrapper(SmartSwipeWrapper wrapper, SwipeConsumer consumer);

}
