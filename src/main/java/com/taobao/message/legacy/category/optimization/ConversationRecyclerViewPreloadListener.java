/*
 * Adapts RecyclerView scroll events for an OnScrollListener such as the head preloader. The first
 * onScrolled with more items than header views measures the visible range and posts a first-load
 * callback delayed by firstLoadDelay milliseconds; later onScrolled calls are forwarded.
 * onScrollStateChanged drops that callback if it has not yet run, re-measures the range and
 * forwards only when the first position, visible count or item count changed, keeping the new
 * snapshot only when the listener returns true.
 */
package com.taobao.message.legacy.category.optimization;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.uikit.feature.view.TRecyclerView;

public class ConversationRecyclerViewPreloadListener extends RecyclerView.OnScrollListener {

    private final OnScrollListener recyclerScrollListener;
    private final TRecyclerView tRecyclerView;
    private int lastFirstVisible = -1;
    private int lastVisibleCount = -1;
    private int lastItemCount = -1;
    private boolean firstLoaded = false;
    private long firstLoadDelay = 2000L;
    private LinearLayoutManager layoutManager;
    private Runnable firstLoadRunnable;
    private boolean firstLoadFinished = false;


    public ConversationRecyclerViewPreloadListener(TRecyclerView tRecyclerView, OnScrollListener recyclerScrollListener) {
        this.recyclerScrollListener = recyclerScrollListener;
        this.tRecyclerView = tRecyclerView;
    }

    /**
     * Looked up once and cached; the cast fails if the layout manager is not a
     * LinearLayoutManager.
     */
    private LinearLayoutManager getLinearLayoutManager() {
        if (layoutManager != null) {
            return layoutManager;
        }
        layoutManager = (LinearLayoutManager) tRecyclerView.getLayoutManager();
        return layoutManager;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!firstLoaded) {
            final int itemCount = recyclerView.getAdapter().getItemCount();
            if (itemCount > tRecyclerView.getHeaderViewsCount()) {
                LinearLayoutManager layoutManager = getLinearLayoutManager();
                final int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // The count is a distance, one less than the rows shown: first 2 and last 7 give 5
                // for six visible rows.
                final int visibleItemCount = Math.abs(firstVisible - layoutManager.findLastVisibleItemPosition());
                // Set before posting so later onScrolled calls are forwarded; while items do not
                // exceed the header count it stays false and the next call tries again.
                firstLoaded = true;
                firstLoadRunnable = () -> {
                    recyclerScrollListener.onFirstLoaded(recyclerView, firstVisible, visibleItemCount, itemCount, true);
                    // The snapshot is taken after onFirstLoaded so the next state change is
                    // compared with the first-load range.
                    lastFirstVisible = firstVisible;
                    lastVisibleCount = visibleItemCount;
                    lastItemCount = itemCount;
                    firstLoadFinished = true;
                };
                recyclerView.postDelayed(firstLoadRunnable, firstLoadDelay);
            }
            return;
        }
        recyclerScrollListener.onScrolled(recyclerView, dx, dy);

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Once removed the first load never runs, because firstLoaded stays true; state changes
        // then drive all preloading.
        if (!firstLoadFinished && firstLoadRunnable != null) {
            //Drop the pending first load when scrolling starts before it ran
            recyclerView.getHandler().removeCallbacks(firstLoadRunnable);
        }
        LinearLayoutManager layoutManager = getLinearLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = Math.abs(firstVisible - layoutManager.findLastVisibleItemPosition());
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (firstVisible != lastFirstVisible || visibleItemCount != lastVisibleCount || itemCount != lastItemCount) {
            // A false result leaves the snapshot unchanged, so the same range is reported on the
            // next state change.
            if (recyclerScrollListener.onScrollStateChanged(recyclerView, firstVisible, visibleItemCount, itemCount, newState)) {
                lastFirstVisible = firstVisible;
                lastVisibleCount = visibleItemCount;
                lastItemCount = itemCount;
            }
        }

    }


    public interface OnScrollListener {
        void onFirstLoaded(RecyclerView recyclerView, int firstVisible, int visibleItemCount, int totalItemCount, boolean hasPreLoad);

        boolean onScrollStateChanged(RecyclerView recyclerView, int firstVisible, int visibleItemCount, int totalItemCount, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
