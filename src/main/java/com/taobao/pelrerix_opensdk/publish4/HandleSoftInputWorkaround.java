/*
 * Keeps a view clear of the soft keyboard by setting its bottom margin to the height hidden at the
 * bottom of the window. registerGlobalLayoutListener attaches a layout listener to the given view
 * and replaces any earlier one. On each layout pass, possiblyResizeHandleView measures the visible
 * frame and updates the margin when the visible height changes. One shared instance means only one
 * view is handled at a time.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class HandleSoftInputWorkaround {
    private static HandleSoftInputWorkaround mHandleSoftInputWorkaround;

    public static synchronized HandleSoftInputWorkaround getInstance() {
        if (mHandleSoftInputWorkaround == null) {
            mHandleSoftInputWorkaround = new HandleSoftInputWorkaround();
        }
        return mHandleSoftInputWorkaround;
    }

    private HandleSoftInputWorkaround() {

    }

    private View mHandleView;
    private int usableHeightPrevious;
    private ViewGroup.MarginLayoutParams mFrameLayoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * The view's layout params must be MarginLayoutParams, or the cast throws ClassCastException.
     */
    public void registerGlobalLayoutListener(View screen) {
        if (mOnGlobalLayoutListener != null) {
            unRegisterGlobalLayoutListener();
        }
        mHandleView = screen;
        mFrameLayoutParams = (ViewGroup.MarginLayoutParams)
                mHandleView.getLayoutParams();
        mOnGlobalLayoutListener = () -> possiblyResizeHandleView();
        mHandleView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Removes the listener from the last registered view; the stored view and params are kept.
     */
    public void unRegisterGlobalLayoutListener() {
        if (mHandleView == null) {
            return;
        }
        mHandleView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    Rect contentAreaOfWindowBounds = new Rect();

    private void possiblyResizeHandleView() {
        mHandleView.getWindowVisibleDisplayFrame(contentAreaOfWindowBounds);
        int usableHeightNow = contentAreaOfWindowBounds.height();
        // usableHeightPrevious starts at 0 and is never reset on re-register. The first layout
        // therefore always applies a margin for the currently hidden height.
        if (usableHeightNow != usableHeightPrevious) {
            // The margin equals the root height minus the visible bottom: with a root 2340 tall
            // and the visible frame ending at 1500 while the keyboard is open, the margin is 840;
            // once the keyboard closes, the bottom is 2340 and the margin is 0.
            int diff = mHandleView.getRootView().getHeight() - contentAreaOfWindowBounds.bottom;
            mFrameLayoutParams.bottomMargin = diff > 0 ? diff : 0;
            mHandleView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
