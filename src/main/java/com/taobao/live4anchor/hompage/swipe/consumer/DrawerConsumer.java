/*
 * Left-edge drawer driven by a ViewDragHelper on the wrapper. The drawer view becomes a
 * full-height child of the wrapper and stays invisible while closed. Its position is held as
 * mProgress, from left -width (closed) to 0 (open). A drag from the left edge, or on the drawer
 * itself, moves it. On release it settles open or shut, and when the helper goes idle onSettled
 * updates mOpened, hides a closed drawer and notifies listeners. While the drawer is open, a down
 * to its right is intercepted and the matching up closes it.
 */
package com.taobao.live4anchor.hompage.swipe.consumer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.live4anchor.hompage.swipe.SmartSwipeWrapper;

/**
 * A side drawer pulled in from the left edge of the wrapper, over the content, which a scrim
 * darkens as it opens. A tap on the content closes it.
 */
public class DrawerConsumer extends SwipeConsumer {
    private View mLeftDrawerView;
    private ViewDragHelper mDragHelper;
    /**
     * Its alpha is scaled by progress; for example, 0x99 (153) at progress 0.5 draws with alpha
     * 76.
     */
    private int mScrimColor = 0x99000000;
    private int mShadowColor = 0x80000000;
    private final Paint mPaint = new Paint();
    /** 0 closed .. 1 open. */
    private float mProgress;
    /**
     * Changes only in onSettled, so during a drag it keeps the last settled state.
     */
    private boolean mOpened;

    public DrawerConsumer setLeftDrawerView(View view) {
        // The old drawer leaves the wrapper before the new one is attached.
        if (mWrapper != null && mLeftDrawerView != null) {
            mWrapper.removeView(mLeftDrawerView);
        }
        mLeftDrawerView = view;
        attachDrawer();
        return this;
    }

    public DrawerConsumer setScrimColor(int color) {
        mScrimColor = color;
        return this;
    }

    public DrawerConsumer setShadowColor(int color) {
        mShadowColor = color;
        return this;
    }

    @Override
    public void onAttachToWrapper(SmartSwipeWrapper wrapper) {
        super.onAttachToWrapper(wrapper);
        mDragHelper = ViewDragHelper.create(wrapper, 1f, new DragCallback());
        // Left-edge tracking makes onEdgeDragStarted fire for drags that start at the edge, while
        // the closed drawer is off screen and cannot be touched.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        attachDrawer();
    }

    private void attachDrawer() {
        // Nothing is done before the consumer is attached, because onAttachToWrapper calls this
        // again then, and nothing is done if the drawer is already a child.
        if (mWrapper == null || mLeftDrawerView == null || mLeftDrawerView.getParent() == mWrapper) {
            return;
        }
        ViewGroup.LayoutParams lp = mLeftDrawerView.getLayoutParams();
        // The drawer keeps its own width from its layout params; a view without params fills the
        // wrapper.
        int width = lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT;
        mWrapper.addView(mLeftDrawerView, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        mLeftDrawerView.setVisibility(View.INVISIBLE);
    }

    private int drawerWidth() {
        // This is 0 until the drawer has been laid out.
        return mLeftDrawerView == null ? 0 : mLeftDrawerView.getWidth();
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void smoothLeftOpen() {
        smoothTo(0);
    }

    public void smoothClose() {
        smoothTo(-drawerWidth());
    }

    private void smoothTo(int left) {
        if (mLeftDrawerView == null || mDragHelper == null) {
            return;
        }
        mLeftDrawerView.setVisibility(View.VISIBLE);
        // smoothSlideViewTo returns false when the drawer is already at the target; no idle
        // callback follows then, so onSettled runs directly.
        if (mDragHelper.smoothSlideViewTo(mLeftDrawerView, left, 0)) {
            ViewCompat.postInvalidateOnAnimation(mWrapper);
        } else {
            onSettled();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragHelper == null || mLeftDrawerView == null) {
            return false;
        }
        // While closed, a disabled drawer or a down inside the disable rect cancels the helper, so
        // a half-tracked gesture does not go on.
        if (!mOpened && (!mLeftEnabled || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isInDisableRect(ev)))) {
            mDragHelper.cancel();
            return false;
        }
        // Taking this down sends the rest of the tap to onTouchEvent, where the up closes the
        // drawer.
        if (mOpened && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() > mLeftDrawerView.getRight()) {
            return true;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragHelper == null || mLeftDrawerView == null || (!mOpened && !mLeftEnabled)) {
            return false;
        }
        // Closes only on an up with the helper idle, that is, with no drag in progress right of
        // the drawer.
        if (mOpened && ev.getActionMasked() == MotionEvent.ACTION_UP && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
                && ev.getX() > mLeftDrawerView.getRight()) {
            smoothClose();
            return true;
        }
        mDragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this consumer.
        return true;
    }

    @Override
    public void onLayout(SmartSwipeWrapper wrapper) {
        if (mLeftDrawerView != null && mLeftDrawerView.getParent() == wrapper) {
            int width = drawerWidth();
            // FrameLayout puts the drawer back at left 0 on layout, so this offset restores it
            // from mProgress; width 600 and progress 0.25 give left -450.
            int left = Math.round(-width + width * mProgress);
            mLeftDrawerView.offsetLeftAndRight(left - mLeftDrawerView.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        // Keeps scheduling frames until the settle animation ends.
        if (mDragHelper != null && mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(mWrapper);
        }
    }

    @Override
    public void drawOverContent(Canvas canvas, SmartSwipeWrapper wrapper) {
        if (mProgress <= 0 || mLeftDrawerView == null) {
            return;
        }
        int alpha = (int) (Color.alpha(mScrimColor) * mProgress);
        // The scaled alpha goes in the top byte and the scrim's RGB is kept.
        mPaint.setColor((alpha << 24) | (mScrimColor & 0xFFFFFF));
        // Only the content right of the drawer is darkened; a 4dp shadow strip is then drawn at
        // the drawer's right edge.
        canvas.drawRect(mLeftDrawerView.getRight(), 0, wrapper.getWidth(), wrapper.getHeight(), mPaint);
        mPaint.setColor(mShadowColor);
        float shadow = 4 * wrapper.getResources().getDisplayMetrics().density;
        canvas.drawRect(mLeftDrawerView.getRight(), 0, mLeftDrawerView.getRight() + shadow, wrapper.getHeight(), mPaint);
    }

    private void onSettled() {
        // Between 0 and 1, for example after an interrupted settle, neither branch changes state.
        boolean opened = mProgress >= 1f;
        boolean closed = mProgress <= 0f;
        if (opened && !mOpened) {
            mOpened = true;
            notifyOpened(DIRECTION_LEFT);
        } else if (closed && mOpened) {
            mOpened = false;
            mLeftDrawerView.setVisibility(View.INVISIBLE);
            notifyClosed(DIRECTION_LEFT);
        } else if (closed) {
            mLeftDrawerView.setVisibility(View.INVISIBLE);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // The drawer can be grabbed while open, to drag it shut, or when mLeftEnabled is true.
            return child == mLeftDrawerView && (mOpened || mLeftEnabled);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (mLeftEnabled && mLeftDrawerView != null) {
                mLeftDrawerView.setVisibility(View.VISIBLE);
                mDragHelper.captureChildView(mLeftDrawerView, pointerId);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Holds the drawer between fully hidden (-width) and fully open (0).
            return Math.max(-child.getWidth(), Math.min(left, 0));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range for the drawer lets the helper treat horizontal moves over it as
            // drags.
            return child == mLeftDrawerView ? child.getWidth() : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int width = changedView.getWidth();
            // Progress is the visible fraction: width 600 and left -150 give 0.75.
            mProgress = width == 0 ? 0 : (float) (width + left) / width;
            mWrapper.invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling opens and a leftward one closes; with no velocity, more than half
            // shown opens, so progress 0.6 settles open.
            boolean open = xvel > 0 || (xvel == 0 && mProgress > 0.5f);
            mDragHelper.settleCapturedViewAt(open ? 0 : -releasedChild.getWidth(), 0);
            mWrapper.invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Idle means the drawer has stopped, so the open or closed state is decided here.
            if (state == ViewDragHelper.STATE_IDLE) {
                onSettled();
            }
        }
    }
}
