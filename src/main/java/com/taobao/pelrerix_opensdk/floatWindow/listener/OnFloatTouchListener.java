/*
 * Listener interface that hands raw touch MotionEvents from a floating window to its observer.
 */
package com.taobao.pelrerix_opensdk.floatWindow.listener;

import android.view.MotionEvent;

/**
 * @des:浮窗事件监听
 */
public interface OnFloatTouchListener {

    void onTouch(MotionEvent event);


}
