/*
 * Single-method callback for passing a detected swipe's direction to whoever registered it.
 */
package com.taobao.share.core.contacts.ui;

/**
 * 滑动方向监听：收到 SwipeDetectorListView.SWIPE_* 之一
 */
public interface SwipeDetectorListener {
    void onSwipeDetected(int direction);
}
