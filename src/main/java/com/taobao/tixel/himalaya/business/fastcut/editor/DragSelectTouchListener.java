/*
 * Drag-to-select for a RecyclerView. A touch is intercepted only when it starts at or right of the
 * remove icon's left edge (minus dp6) in a row, and moving the finger then reports each new row it
 * reaches to a DragSelectCallback. onInterceptTouchEvent records the start row and the
 * RecyclerView, and onTouchEvent then tracks moves and selects the row under the finger. When the
 * finger goes near the bottom edge or above the top, frame-driven auto scrolling starts and
 * re-selects under the last finger point after each step. Lifting or cancelling reports the final
 * row, resets all gesture state and fires onSelectionEnd.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

/**
 * Handles selecting items by dragging over them.
 * While dragging near the top or bottom edge of the RecyclerView, the list is scrolled automatically.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Must be set before the first intercepted touch, because onSelectionStart and onSelectionEnd
     * are called on it without a null check.
     */
    private DragSelectCallback callback;
    /**
     * The pixel size of the edge that will trigger auto scrolling
     */
    private int edgeSize = (int) (56 * Resources.getSystem().getDisplayMetrics().density);

    /**
     * Main-thread handler used only for autoScrollRunnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from ACTION_DOWN until reset; while false, onTouchEvent ignores every event.
     */
    private boolean selectionActive;
    /**
     * Row where the drag began and row last reached; -1 means none, and a -1 in either blocks
     * selection change reports.
     */
    private int startPosition;
    private int endPosition;

    /**
     * Sorted bounds of the start and end rows, -1 after reset.
     */
    private int minSelected;
    private int maxSelected;

    /**
     * Finger y limits in RecyclerView coordinates that start auto scrolling, set again on each
     * intercepted event.
     */
    private int topEdge;
    private int bottomEdge;

    /**
     * Horizontal limits around the remove icon; both 0 means they are not yet measured for this
     * gesture.
     */
    private int leftBound = 0;
    private int rightBound = 0;

    /**
     * Last finger point seen beyond an edge, or Float.MIN_VALUE when none; auto scroll re-selects
     * at this point.
     */
    private float lastX;
    private float lastY;

    private RecyclerView recyclerView;

    /**
     * Last row reported to the callback, -1 before any.
     */
    private int lastPosition = -1;

    public DragSelectTouchListener() {
        reset();
    }

    public void setCallback(DragSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Bounds are measured from the row under the first touch of a gesture, since reset clears
        // them to 0 at each gesture end. If that row has no iv_remove view, they stay 0 and the
        // check below rejects the touch.
        if (leftBound == 0 && rightBound == 0) {
            updateSelectionBounds(recyclerView, e);
        }
        // Only touches starting from the remove icon's area are intercepted
        if (e.getX() < leftBound || leftBound == 0) {
            return false;
        }
        // An empty list has no rows to select.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            return false;
        }

        int action = MotionEventCompat.getActionMasked(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                setSelectionActive(true);
                // The start row is the adapter position under the finger. If there is no row or no
                // position, the gesture stays active but startPosition remains -1, so no selection
                // changes are reported.
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null) {
                    view.findViewById(R.id.iv_remove);
                    int pos = recyclerView.getChildAdapterPosition(view);
                    if (pos == -1) {
                        break;
                    }
                    startPosition = pos;
                    lastPosition = startPosition;
                    callback.onSelectionStart(lastPosition);
                    Log.e("DragSelect", "start position: " + startPosition);
                }
                break;
            default:
        }

        // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent, which
        // needs the recyclerView and edges set here. With topEdge at -20, upward auto scroll
        // starts only once the finger is more than 20 px above the list's top; downward scroll
        // starts in the bottom edgeSize band.
        this.recyclerView = recyclerView;
        this.topEdge = -20;
        this.bottomEdge = recyclerView.getHeight() - edgeSize;
        return true;
    }

    /**
     * The left bound is the icon's x minus dp6, and the right bound is its right edge plus dp20.
     */
    private void updateSelectionBounds(RecyclerView recyclerView, MotionEvent e) {
        View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (view != null) {
            ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
            if (ivRemove != null) {
                leftBound = (int) (ivRemove.getX() - UiConstants.dp6);
                rightBound = (int) (ivRemove.getX() + ivRemove.getWidth() + UiConstants.dp20);
            }
        }
    }


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!selectionActive) {
            return;
        }
        int action = MotionEventCompat.getActionMasked(e);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // While auto scrolling, scrollAndSelect picks rows from the saved point after each
                // step, so direct selection is skipped.
                if (!scrollingUp && !scrollingDown) {
                    selectItemAtEvent(rv, e);
                }
                handleDragEdge(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Select the row under the lifted finger before reset clears the start and end
                // positions.
                selectItemAtEvent(rv, e);
                reset();
                callback.onSelectionEnd();
                break;
            default:
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { /* do nothing */ }

    private void selectItemAtEvent(RecyclerView rv, MotionEvent event) {
        selectItemAtPoint(rv, event.getX(), event.getY());
    }

    /**
     * Reports only when the row under the point differs from endPosition, so hovering over one row
     * yields a single onSelectionChanged.
     */
    private void selectItemAtPoint(RecyclerView rv, float x, float y) {
        View underView = rv.findChildViewUnder(x, y);
        if (underView != null) {
            final int position = rv.getChildAdapterPosition(underView);
            if (position != RecyclerView.NO_POSITION && endPosition != position) {
                endPosition = position;
                notifySelectionChanged();
            }
        }
    }

    /**
     * While either scroll flag is set, takes one clamped scroll step and reposts itself every 25
     * ms.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollingUp || scrollingDown) {
                scrollAndSelect(scrollDelta);
                handler.postDelayed(this, 25L);
            }
        }
    };

    /**
     * Direction flags and the signed per-step scroll amount, which is negative for upward
     * scrolling.
     */
    private boolean scrollingUp, scrollingDown;
    private int scrollDelta;

    /**
     * Speed grows with distance past the edge: 60 px past bottomEdge gives a scrollDelta of 10 and
     * 120 px gives 20, which is later clamped to 16. scrollDelta is refreshed on each move, but
     * auto scroll starts only when a direction flag first turns on.
     */
    private void handleDragEdge(MotionEvent event) {
        int y = (int) event.getY();
        if (y < topEdge) {
            lastX = event.getX();
            lastY = event.getY();
            scrollDelta = -((topEdge - y) / 6);
            if (!scrollingUp) {
                scrollingUp = true;
                startAutoScroll();
            }
        } else if (y > bottomEdge) {
            lastX = event.getX();
            lastY = event.getY();
            scrollDelta = (y - bottomEdge) / 6;
            if (!scrollingDown) {
                scrollingDown = true;
                startAutoScroll();
            }
        } else {
            // Back inside the edges: clear the flags and the saved point, then stop scrolling.
            scrollingDown = scrollingUp = false;
            lastX = Float.MIN_VALUE;
            lastY = Float.MIN_VALUE;
            stopAutoScroll();
        }
    }

    /**
     * Reports endPosition as the newly reached row with selected true, then stores the sorted
     * range; for example, start 5 and end 2 give minSelected 2 and maxSelected 5.
     */
    private void notifySelectionChanged() {
        if (callback == null) {
            return;
        }

        if (startPosition != -1 && endPosition != -1) {
            int min = Math.min(startPosition, endPosition);
            int max = Math.max(startPosition, endPosition);
            lastPosition = endPosition;
            callback.onSelectionChanged(lastPosition, true);

            minSelected = min;
            maxSelected = max;
        }
    }

    /**
     * Resets the DragSelectTouchListener to its default state.
     */
    private void reset() {
        setSelectionActive(false);
        startPosition = -1;
        endPosition = -1;
        minSelected = -1;
        maxSelected = -1;
        handler.removeCallbacks(autoScrollRunnable);
        scrollingDown = scrollingUp = false;
        lastX = lastY = Float.MIN_VALUE;
        // Zeroed bounds make the next gesture measure the icon again.
        leftBound = 0;
        rightBound = 0;
        stopAutoScroll();
    }

    /**
     * Clamps each step to at most 16 px either way, so delta 30 scrolls 16 and -40 scrolls -16.
     * After scrolling, the content under a still finger has moved, so the row at the saved point
     * is selected again.
     */
    private void scrollAndSelect(int delta) {
        int maxScrollAmount = 16;
        if (delta > 0) delta = Math.min(delta, maxScrollAmount);
        else delta = Math.max(delta, -maxScrollAmount);
        recyclerView.scrollBy(0, delta);
        if (lastX != Float.MIN_VALUE && lastY != Float.MIN_VALUE) selectItemAtPoint(recyclerView, lastX, lastY);
    }

    /**
     * Serves only as a frame clock: its offset is never read, only whether it is still running.
     */
    private ScrollerCompat scroller;
    /**
     * On each animation frame while the scroller runs, takes one scroll step and posts itself
     * again; aborting the scroller ends the loop.
     */
    private Runnable scrollAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller != null) {
                if (scroller.computeScrollOffset()) {
                    scrollAndSelect(scrollDelta);
                    ViewCompat.postOnAnimation(recyclerView, scrollAnimationRunnable);
                }
            }
        }
    };

    /**
     * Creates the scroller on first use and, if it is not running, starts a scroll lasting 100000
     * ms so computeScrollOffset keeps returning true until stopAutoScroll aborts it. Does nothing
     * before the first intercepted touch stores recyclerView.
     */
    public void startAutoScroll() {
        if (recyclerView == null) {
            return;
        }
        initScroller(recyclerView.getContext());
        if (scroller.isFinished()) {
            recyclerView.removeCallbacks(scrollAnimationRunnable);
            scroller.startScroll(0, scroller.getCurrY(), 0, 5000, 100000);
            ViewCompat.postOnAnimation(recyclerView, scrollAnimationRunnable);
        }
    }

    private void initScroller(Context context) {
        if (scroller == null) {
            scroller = ScrollerCompat.create(context, new LinearInterpolator());
        }
    }

    /**
     * Removes the pending frame callback and aborts the scroller; the scroller exists only if
     * recyclerView was already set.
     */
    public void stopAutoScroll() {
        if (scroller != null && !scroller.isFinished()) {
            recyclerView.removeCallbacks(scrollAnimationRunnable);
            scroller.abortAnimation();
        }
    }

    public void setSelectionActive(boolean selectionActive) {
        this.selectionActive = selectionActive;
    }

    /**
     * Activates the selection and sets its start position.
     *
     * @param position The initial selection
     */
    public void startSelection(int position) {
        // Sets a one-row range directly and sends no callback.
        setSelectionActive(true);
        startPosition = position;
        endPosition = position;
        minSelected = position;
        maxSelected = position;
    }

    /**
     * In this listener, onSelectionChanged is always called with selected true.
     */
    public interface DragSelectCallback {
        /**
         * Notification of the end of a drag selection
         */
        void onSelectionEnd();

        /**
         * The start of a drag selection occurred at the position
         *
         * @param position the selected position
         */
        void onSelectionStart(int position);

        /**
         * @param position The position that has changed
         * @param selected Whether the position is selected
         */
        void onSelectionChanged(int position, boolean selected);
    }
}
