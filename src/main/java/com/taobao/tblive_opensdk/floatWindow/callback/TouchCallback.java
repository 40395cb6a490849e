package com.taobao.tblive_opensdk.floatWindow.callback;

import android.view.MotionEvent;

/*
 * Callback for touch events
 */
public interface TouchCallback {

    /**
     * Called with the received touch event
     */
    void onTouch(MotionEvent event);
}
