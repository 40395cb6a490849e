/*
 * Detects the soft keyboard by watching global layouts of a root view, resizing that view to the
 * bottom of the visible window frame and reporting show and hide transitions to a listener. The
 * keyboard counts as shown when the visible bottom is at or below 75 percent of the real screen
 * height. The view's context must be an Activity, and listenSoftInput must be called before
 * anything is observed.
 */
package com.taobao.android.ugcvision.template.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class SoftInputFullScreenWorkaround {

    private View mRootView;
    private int mScreenHeight;
    private SoftInputListener mSoftInputListener;
    /**
     * 0 means hidden and 1 means shown; only changes between them reach the listener.
     */
    private int mState = 0;//keyboard state, init hide
    private int mUsableHeightPrevious;

    public SoftInputFullScreenWorkaround(View content) {
        mRootView = content;
        // Real metrics include system bars, giving the full physical height used as the baseline.
        mScreenHeight = getRealScreenHeight((Activity) content.getContext());
    }

    public void listenSoftInput(SoftInputListener listener) {
        mSoftInputListener = listener;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeRootView());
    }

    private void possiblyResizeRootView() {
        int usableHeightNow = computeUsableHeight();
        // Applied only on change because requestLayout triggers another global layout, which would
        // otherwise repeat endlessly.
        if (usableHeightNow != mUsableHeightPrevious) {
            mRootView.getLayoutParams().height = usableHeightNow;
            mRootView.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }

        // With a 2000px screen the threshold is 1500; a visible bottom of 1200 counts as shown and
        // reports a keyboard height of 800.
        int keyboardState = usableHeightNow > mScreenHeight * 0.75f ? 0 : 1;
        if (keyboardState == mState) {
            return;
        }
        mState = keyboardState;
        mRootView.getLayoutParams().height = usableHeightNow;
        mRootView.requestLayout();
        if (mState == 1) {
            mSoftInputListener.onSoftInputShow(mScreenHeight - usableHeightNow);
        } else {
            mSoftInputListener.onSoftInputHide();
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        // Bottom edge of the visible frame, so any top inset such as the status bar is counted in
        // the usable height.
        return (r.bottom);
    }

    private int getRealScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public interface SoftInputListener {
        void onSoftInputShow(int softInputHeight);

        void onSoftInputHide();
    }
}
