/*
 * Detects double taps by time alone, using the up or cancel events passed in.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.view.MotionEvent;

class TouchTracker {
    private float lastX;
    private float lastY;
    private long lastTapTime;

    void recordDown(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
    }

    /**
     * An up or cancel counts when it comes within 500 ms of the last stored tap. Otherwise its
     * time is stored. lastTapTime starts at 0, so the first tap never counts. A true result leaves
     * the stored time as it was.
     */
    boolean isDoubleTap(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - lastTapTime < 500) {
                return true;
            } else {
                lastTapTime = System.currentTimeMillis();
            }
        }
        return false;
    }
}
