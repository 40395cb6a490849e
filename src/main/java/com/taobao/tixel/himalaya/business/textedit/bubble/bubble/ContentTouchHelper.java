/*
 * Tracks touch state for bubble content. handleTouchDown stores the down point, and isDoubleClick
 * reports a release or cancel that comes within 500 ms of the last recorded one.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.view.MotionEvent;

class ContentTouchHelper {

    private float mDownX;
    private float mDownY;

    private long mLastClickTime;

    void handleTouchDown(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
    }

    boolean isDoubleClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            //process click
            if (System.currentTimeMillis() - mLastClickTime < 500) {
                // The stored time is not refreshed on a hit, so a third release is still measured
                // from the first.
                return true;
            }
            mLastClickTime = System.currentTimeMillis();
        }
        return false;
    }

}
