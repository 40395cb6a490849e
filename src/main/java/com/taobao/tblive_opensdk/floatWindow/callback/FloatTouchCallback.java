package com.taobao.tblive_opensdk.floatWindow.callback;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

/*
 * TouchCallback for all floating view
 */
public interface FloatTouchCallback {

    /**
     * Called when a touch starts on a floating view; paired with onTouchUp for the same view, so
     * callers can use the two together to tell a tap from a drag.
     */
    void onTouchDown(View view, MotionEvent event);

    void onTouchUp(View view, MotionEvent event);

    /**
     * When remove all float views
     */
    void onClearAll();

    /**
     * For de-attaching from Floating View
     *
     * @param view close view
     */
    void onViewRemoved(@Nullable View view);

    /**
     * For attaching Floating View
     */
    void onViewAdded(View view);

    /**
     * For Close View being invisible
     */
    void onViewHidden(@Nullable View view);

    /**
     * For Close view being visible
     */
    void onViewShown(@Nullable View view);
}
