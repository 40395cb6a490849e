/*
 * Process-wide singleton that keeps one view clear of the soft keyboard. On each global layout
 * pass it sets the view's bottom margin to how much the window's visible height shrank since the
 * previous pass. attach switches to a new target and detach stops listening. Only one target is
 * tracked at a time.
 */
package com.taobao.tblive_opensdk.publish4;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class SoftKeyboardAdjuster {

    private static SoftKeyboardAdjuster instance;

    /**
     * Only creation is synchronized; the other methods touch views and share fields without
     * locking.
     */
    public static synchronized SoftKeyboardAdjuster getInstance(){
        if (instance == null){
           instance = new SoftKeyboardAdjuster();
        }
        return instance;
    }

    //上次记录的可见高度
    private int lastVisibleHeight;
    private View targetView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ViewGroup.MarginLayoutParams layoutParams;

    private SoftKeyboardAdjuster(){
    }

    /**
     * Detaches the previous target first when a listener exists. The view's layout params must be
     * MarginLayoutParams for the cast to succeed. lastVisibleHeight is not reset, so the first
     * pass compares against the previous target's height.
     */
    public void attach(View view){
        if (layoutListener != null){
            detach();
        }
        targetView = view;
        layoutParams = (ViewGroup.MarginLayoutParams)targetView.getLayoutParams();
        layoutListener = () -> {
            onGlobalLayout();
        };
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void onGlobalLayout() {
        adjustBottomMargin();
    }

    /**
     * Removes the listener from the current target; the fields keep their values.
     */
    public void detach(){
        if (targetView != null){
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Reused on every layout pass to avoid allocating a Rect each time.
     */
    Rect visibleFrame = new Rect();
    /**
     * The margin is the drop since the last pass, never negative. Example: the first pass sees
     * 2000 against 0, so the margin is 0. A keyboard that brings it to 1200 gives 800, and
     * returning to 2000 gives 0. A shrink in two steps, 2000 to 1500 to 1200, ends with a margin
     * of 300, not 800.
     */
    private void adjustBottomMargin() {
        targetView.getWindowVisibleDisplayFrame(visibleFrame);
        final int visibleHeight = visibleFrame.height();

        //可见高度变化时，按缩小的高度设置底部边距
        if (visibleHeight != lastVisibleHeight) {

            int bottomMargin = 0;
            if (lastVisibleHeight - visibleHeight > 0){
                bottomMargin = lastVisibleHeight - visibleHeight;
            }
            layoutParams.bottomMargin = bottomMargin;
            // requestLayout triggers another layout pass that calls back here. Because
            // lastVisibleHeight now matches, that pass changes nothing.
            targetView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

}
