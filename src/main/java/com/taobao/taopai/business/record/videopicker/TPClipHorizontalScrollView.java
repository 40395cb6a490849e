/*
 * Horizontal scroll view with its own Scroller, for smooth scrolls of a chosen duration, plus a
 * check for when scrolling stops. Each scroll change records the time and, once per burst, posts
 * scrollerTask. The task reposts itself every 100 ms until over 100 ms pass with no change, then
 * marks the burst over. The stored listener's interface has no methods, and the task does nothing
 * further when one is set.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class TPClipHorizontalScrollView extends HorizontalScrollView {
    ScrollViewListener scrollViewListener;
    private Scroller mScroller;
    /**
     * -1 means no stop check is pending, so the next scroll change posts one.
     */
    private long lastScrollUpdate = -1;
    private long delayMillis = 100; // milliseconds

    public TPClipHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public TPClipHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPClipHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        // Only this constructor installs the listener; returning false lets every event reach
        // onTouchEvent.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }

        });
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
    }

    /**
     * Example: a scroll at 0 ms posts the task for 100 ms, and another scroll at 50 ms updates the
     * time. At 100 ms only 50 ms have passed, so it reposts. At 200 ms, 150 ms exceeds 100 and the
     * state resets.
     */
    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastScrollUpdate > delayMillis) {
                lastScrollUpdate = -1;
                if (scrollViewListener != null) {
                    return;
                }
            } else {
                postDelayed(this, delayMillis);
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (lastScrollUpdate == -1) {
            postDelayed(scrollerTask, delayMillis);
        }
        lastScrollUpdate = System.currentTimeMillis();
    }

    /**
     * Turns the target position into a delta from the current scroll.
     */
    public void smoothScrollToSlow(int x, int y, int duration) {
        int dx = x - getScrollX();
        int dy = y - getScrollY();
        smoothScrollBySlow(dx, dy, duration);
    }

    public void smoothScrollBySlow(int dx, int dy, int duration) {
        // invalidate starts the redraw whose computeScroll steps this scroll.
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's position and asks for another frame until it
        // finishes; the base class then runs its own fling scroller.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 设置滚动接口
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every branch falls through to the base handling, so touch behavior is unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:// We don't want to interfere with the scroll event.
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface ScrollViewListener {
    }

}
