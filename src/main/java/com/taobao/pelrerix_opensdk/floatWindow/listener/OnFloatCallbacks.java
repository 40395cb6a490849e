package com.taobao.pelrerix_opensdk.floatWindow.listener;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Callbacks for a floating window's lifecycle, visibility and touch. onValid, onShow and onHide
 * may receive a null view, so implementations must check before using it.
 */
public interface OnFloatCallbacks {


    /**
     * The Float window has created
     *
     * @param view The floating window was actually added
     */
    void onValid(@Nullable View view);

    /**
     * 浮窗销毁
     */
    void onDismiss();


    /**
     * Float show 浮窗显示
     *
     * @param view Float window view
     */
    void onShow(@Nullable View view);


    /**
     * Float hidden 浮窗隐藏
     *
     * @param view Float window view
     */
    void onHide(@Nullable View view);

    /**
     * Drag event
     *
     * @param view      Dragged view
     * @param motionEvent motionEvent
     */
    void onDrag(View view, MotionEvent motionEvent);

    /**
     * The drag end callback
     *
     * @param view Dragged view
     */
    void onDragEnd(View view);

    /**
     * The touch event
     *
     * @param view      Touch the view
     * @param motionEvent motionEvent
     */
    void onTouchEvent(View view, MotionEvent motionEvent);



}
