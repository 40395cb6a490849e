/*
 * A list view that watches touch moves and reports swipe directions to two optional listeners
 * while still scrolling as a normal TListView. A down event, seen in either onInterceptTouchEvent
 * or onTouchEvent, records raw screen coordinates and resets the detected direction to SWIPE_NONE.
 * Each move is compared with the previous sample, not with the original down point, and then
 * becomes the new reference. The horizontal test runs before the vertical one. swipeListener hears
 * all four directions, while swipeTouchListener hears only vertical ones.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.taobao.uikit.feature.view.TListView;

public class SwipeDetectorListView extends TListView {
    private static final String TAG = "SwipeDetectorListView";

    // Constants
    public static final int SWIPE_NONE = 0;
    public static final int SWIPE_TOP_TO_BOTTOM = 1;
    public static final int SWIPE_BOTTOM_TO_TOP = 2;
    public static final int SWIPE_LEFT_TO_RIGHT = 3;
    public static final int SWIPE_RIGHT_TO_LEFT = 4;


    // TOUCHES
    protected float downX, downY, upX, upY;

    // SWIPE --------
    protected int mSwipeDetected = SWIPE_NONE;
    /**
     * Compared against differences of getRawX values, so it is in raw screen pixels and is not
     * scaled for density.
     */
    private static final int HORIZONTAL_MIN_DISTANCE = 40;
    /**
     * Static, so each init call on any instance overwrites it for every instance.
     */
    private static int VERTICAL_MIN_DISTANCE = 0;

    protected ListChangeDetectorListener swipeListener;

    protected SwipeTouchListener swipeTouchListener;

    // Getter & Setters
    public ListChangeDetectorListener getSwipeListener() {
        return swipeListener;
    }

    public void setSwipeListener(ListChangeDetectorListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public SwipeTouchListener getSwipeTouchListener() {
        return swipeTouchListener;
    }

    public void setSwipeTouchListener(SwipeTouchListener swipTouchListener) {
        this.swipeTouchListener = swipTouchListener;
    }


    public SwipeDetectorListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeDetectorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SwipeDetectorListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    public void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Touch slop is already scaled for the screen density, unlike the fixed horizontal
        // threshold.
        VERTICAL_MIN_DISTANCE = vc.getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);

    }

    /**
     * Returns the last detected direction. An up event leaves it unchanged, so it keeps its value
     * after the finger lifts until the next down resets it.
     */
    public int getAction() {
        return mSwipeDetected;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The start point is recorded here as well because, when a child consumes the down event,
        // the list's onTouchEvent may never receive ACTION_DOWN.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, the same as onTouchEvent uses.
                downX = ev.getRawX();
                downY = ev.getRawY();
                mSwipeDetected = SWIPE_NONE;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {



        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                mSwipeDetected = SWIPE_NONE;
                break;

            // 手指离开放起屏幕的时候调用
            case MotionEvent.ACTION_UP:
                break;

            // 手指划动的时候调用
            case MotionEvent.ACTION_MOVE:

                upX = event.getRawX();
                upY = event.getRawY();

                // A positive value means the finger moved left or up. Example: the reference x is
                // 300 and this move is at 250, so deltaX is 50, which exceeds 40 and gives
                // SWIPE_RIGHT_TO_LEFT.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // Resets the reference so the next move is measured from here. A slow drag in
                // steps of 40 px or less therefore never counts as horizontal.
                downX = event.getRawX();
                downY = event.getRawY();

                // horizontal swipe detection
                if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        mSwipeDetected = SWIPE_LEFT_TO_RIGHT;
                        if (swipeListener != null)
                            swipeListener.onSwipeDetected(SWIPE_LEFT_TO_RIGHT);
                    }
                    if (deltaX > 0) {
                        mSwipeDetected = SWIPE_RIGHT_TO_LEFT;
                        if (swipeListener != null)
                            swipeListener.onSwipeDetected(SWIPE_RIGHT_TO_LEFT);

                    }
                }

                // vertical
                if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE) {

                    // A negative deltaY means the finger moved down the screen.
                    if (deltaY < 0) {
                        mSwipeDetected = SWIPE_TOP_TO_BOTTOM;
                        if (swipeListener != null)
                            swipeListener.onSwipeDetected(SWIPE_TOP_TO_BOTTOM);
                        if (swipeTouchListener != null)
                            swipeTouchListener.onSwipeTouch(SWIPE_TOP_TO_BOTTOM);
                    }
                    if (deltaY > 0) {
                        mSwipeDetected = SWIPE_BOTTOM_TO_TOP;
                        if (swipeListener != null)
                            swipeListener.onSwipeDetected(SWIPE_BOTTOM_TO_TOP);
                        if (swipeTouchListener != null)
                            swipeTouchListener.onSwipeTouch(SWIPE_BOTTOM_TO_TOP);
                    }

                }

                break;


            default:
                break;
        }

        // Always passes the event on, so list scrolling is not blocked by detection.
        return super.onTouchEvent(event);

    }
}
