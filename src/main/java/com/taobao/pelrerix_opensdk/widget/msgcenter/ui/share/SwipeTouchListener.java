/*
 * A callback that receives a swipe direction code; SwipeDetectorListView calls it only for
 * vertical swipes.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share;

public interface SwipeTouchListener {
    void onSwipeTouch(int direction);
}
