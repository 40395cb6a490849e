/*
 * List view that sorts finger movement into swipe directions and reports them as they happen. Each
 * ACTION_DOWN, seen in onInterceptTouchEvent or onTouchEvent, records the raw start point and
 * clears the state. Each ACTION_MOVE compares the new point with the previous one and then makes
 * the new point the reference, so a direction is judged per move step rather than from the start
 * point. Horizontal steps go to the ListChangeDetectorListener, vertical steps go to it and to the
 * SwipeTouchListener, and getAction returns the last direction found.
 */
package com.taobao.tao.msgcenter.ui.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share.SwipeTouchListener;
import com.taobao.uikit.feature.view.TListView;

public class SwipeDetectorListView extends TListView {

    private static final String TAG = "SwipeDetectorListView";

    /**
     * downX and downY hold the reference point of the last move step in raw screen pixels; upX and
     * upY hold the latest move point.
     */
    protected float downX, downY, upX, upY;

    protected int mSwipeDetected = SWIPE_NONE;
    public static final int SWIPE_NONE = 0;
    public static final int SWIPE_TOP_TO_BOTTOM = 1;
    public static final int SWIPE_BOTTOM_TO_TOP = 2;
    public static final int SWIPE_LEFT_TO_RIGHT = 3;
    public static final int SWIPE_RIGHT_TO_LEFT = 4;

    private static final int HORIZONTAL_MIN_DISTANCE = 40;
    /**
     * Static and overwritten by init with the device touch slop, so every instance shares the
     * value set last.
     */
    private static int VERTICAL_MIN_DISTANCE = 0;

    protected ListChangeDetectorListener swipeListener;
    protected SwipeTouchListener swipeTouchListener;

    public SwipeDetectorListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeDetectorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeDetectorListView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ListChangeDetectorListener getSwipeListener() {
        return swipeListener;
    }

    public void setSwipeListener(
            ListChangeDetectorListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public SwipeTouchListener getSwipeTouchListener() {
        return swipeTouchListener;
    }

    public void setSwipeTouchListener(
            SwipeTouchListener swipTouchListener) {
        this.swipeTouchListener = swipTouchListener;
    }

    public void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        VERTICAL_MIN_DISTANCE = vc.getScaledTouchSlop();

        // Turns off over-scroll effects at the list edges.
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Returns the last direction detected, or SWIPE_NONE after a down with no qualifying move
     * since; it is not the MotionEvent action.
     */
    public int getAction() {
        return mSwipeDetected;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The swipe state is reset here as well, because onTouchEvent may not see ACTION_DOWN when
        // a child handles the touch. Raw screen coordinates are used, the same as in onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();

            mSwipeDetected = SWIPE_NONE;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();

                mSwipeDetected = SWIPE_NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                upX = event.getRawX();
                upY = event.getRawY();

                // A positive delta means the finger moved left or up. For example, raw x going
                // from 300 to 250 in one step gives 50, which is above 40, so SWIPE_RIGHT_TO_LEFT.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                downX = event.getRawX();
                downY = event.getRawY();
                // horizontal swipe detection
                if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE) {
                    if (deltaX < 0) {
                        mSwipeDetected = SWIPE_LEFT_TO_RIGHT;
                        if (this.swipeListener != null) {
                            this.swipeListener.onSwipeDetected(SWIPE_LEFT_TO_RIGHT);
                        }
                    }
                    if (deltaX > 0) {
                        mSwipeDetected = SWIPE_RIGHT_TO_LEFT;
                        if (this.swipeListener != null) {
                            this.swipeListener.onSwipeDetected(SWIPE_RIGHT_TO_LEFT);
                        }
                    }
                }
                // vertical swipe detection
                if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE) {
                    if (deltaY < 0) {
                        mSwipeDetected = SWIPE_TOP_TO_BOTTOM;
                        if (this.swipeListener != null) {
                            this.swipeListener.onSwipeDetected(SWIPE_TOP_TO_BOTTOM);
                        }

                        if (this.swipeTouchListener != null) {
                            this.swipeTouchListener.onSwipeTouch(SWIPE_TOP_TO_BOTTOM);
                        }
                    }
                    if (deltaY > 0) {
                        mSwipeDetected = SWIPE_BOTTOM_TO_TOP;

                        if (this.swipeListener != null) {
                            this.swipeListener.onSwipeDetected(SWIPE_BOTTOM_TO_TOP);
                        }

                        if (this.swipeTouchListener != null) {
                            swipeTouchListener.onSwipeTouch(SWIPE_BOTTOM_TO_TOP);
                        }
                    }
                }
                break;
            }
        }

        // Returns the base result, so detection never consumes events or stops the list from
        // scrolling.
        return super.onTouchEvent(event);
    }
}
