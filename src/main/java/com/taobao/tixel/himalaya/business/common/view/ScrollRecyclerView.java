/*
 * Vertical list that keeps returning to a position set by the caller. scrollIfNeed records the
 * target and scrolls to it unless the user lifted a finger within the last 5 seconds. Each lift
 * schedules scrollRunnable 5 seconds later to scroll back, replacing any earlier pending one.
 * smoothScrollToPosition is overridden to align the target item's top with the list's top.
 */
package com.taobao.tixel.himalaya.business.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.tixel.himalaya.business.common.thread.ThreadManager;

public class ScrollRecyclerView extends RecyclerView {

    private static final long DEFAULT_AUTOTIME_MS = 5 * 1000;
    private LinearLayoutManager mLayoutManager;
    /**
     * Time of the last finger lift while back-scroll is on; zero lets the first scrollIfNeed
     * through.
     */
    private long mLastHandScrollTimeMs = 0;
    private int mPosition = -1;
    private boolean isBackScroll = true;

    public ScrollRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        setLayoutManager(mLayoutManager);
    }

    public void scrollIfNeed(int position) {
        // The target is stored even when the scroll is skipped, so the delayed return uses the
        // latest position.
        mPosition = position;
        long current = System.currentTimeMillis();
        if (current - mLastHandScrollTimeMs < DEFAULT_AUTOTIME_MS) {
            return;
        }
        smoothScrollToPosition(position);
    }

    public void removeAutoScrollTask() {
        ThreadManager.remove(scrollRunnable);
    }

    private Runnable scrollRunnable = () -> {
        // Does nothing after back-scroll is turned off or before any target is set.
        if (isBackScroll) {
            if (mPosition >= 0) {
                scrollIfNeed(mPosition);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && isBackScroll) {
            mLastHandScrollTimeMs = System.currentTimeMillis();
            removeAutoScrollTask();
            // The delay equals the hold-off window, so when the runnable fires the 5-second check
            // in scrollIfNeed normally passes.
            ThreadManager.postDelayed(2, scrollRunnable, DEFAULT_AUTOTIME_MS);
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * 回到设置的位置
     */
    public void setBackScroll(boolean isBackScroll) {
        this.isBackScroll = isBackScroll;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (getChildCount() <= 0) {
            return;
        }
        int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
        // Example: first visible 10, last 15, target 12 scrolls by the top of the child at index
        // 2, aligning it with the top.
        if (position >= firstItemPosition && position <= lastItemPosition) {
            int index = position - firstItemPosition;
            if (index >= 0 && index < getChildCount()) {
                smoothScrollBy(0, getChildAt(index).getTop());
            }
        } else {
            // Targets outside the adapter's range are ignored.
            if (position < 0 || position >= mLayoutManager.getItemCount()) {
                return;
            }
            super.scrollToPosition(position);
            // After the jump the target is laid out, so the posted repeat takes the visible branch
            // to align it.
            post(() -> smoothScrollToPosition(position));
        }
    }
}
