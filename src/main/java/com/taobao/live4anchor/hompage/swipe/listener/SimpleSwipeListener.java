/*
 * No-op implementation of SwipeListener, so a subclass overrides only the callbacks it cares
 * about. Of these, SwipeConsumer itself calls onConsumerAttachedToWrapper, onSwipeOpened and
 * onSwipeClosed.
 */
package com.taobao.live4anchor.hompage.swipe.listener;

import com.taobao.live4anchor.hompage.swipe.SmartSwipeWrapper;
import com.taobao.live4anchor.hompage.swipe.consumer.SwipeConsumer;

/**
 * A SwipeListener that ignores every callback; override only the ones needed.
 */
public class SimpleSwipeListener implements SwipeListener {
    @Override
    public void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int realDirection) {
    }

    @Override
    public void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int realDirection, boolean horizontal, float offsetPercent) {
    }

    @Override
    public void onSwipeRelease(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int realDirection, float xVelocity, float yVelocity, float touchOffsetPercent) {
    }

    /**
     * Receives the direction passed to SwipeConsumer.notifyOpened, such as DIRECTION_LEFT.
     */
    @Override
    public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int realDirection) {
    }

    @Override
    public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int realDirection) {
    }

    @Override
    public void onSwipeStateChanged(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int lastState, int newState, float offsetPercent) {
    }

    /**
     * SwipeConsumer calls this when it attaches to a wrapper, or straight from addListener when it
     * is already attached, so an override sees each attachment once.
     */
    @Override
    public void onConsumerAttachedToWrapper(SmartSwipeWrapper wrapper, SwipeConsumer consumer) {
    }

    @Override
    public void onConsumerDetachedFromWrapper(SmartSwipeWrapper wrapper, SwipeConsumer consumer) {
    }
}
