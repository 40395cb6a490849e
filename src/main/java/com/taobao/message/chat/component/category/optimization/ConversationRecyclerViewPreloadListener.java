/*
 * Adapts RecyclerView scroll callbacks into window reports for an OnScrollListener such as
 * ConversationHeadPreloader. The first onScrolled after the adapter holds more items than the
 * header views schedules a one-off onFirstLoaded 2000 ms later; later onScrolled calls are
 * forwarded as they are. Each scroll state change reads the first visible position, the visible
 * count and the item count. It passes them on only when one of them differs from the last cached
 * triple, and the triple is cached only when the listener returns true.
 */
package com.taobao.message.chat.component.category.optimization;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.uikit.feature.view.TRecyclerView;

public class ConversationRecyclerViewPreloadListener extends RecyclerView.OnScrollListener {

    /**
     * Filled lazily from the TRecyclerView and then kept; the cast requires a LinearLayoutManager.
     */
    private LinearLayoutManager layoutManager;
    private final ConversationRecyclerViewPreloadListener.OnScrollListener recyclerScrollListener;
    private final TRecyclerView tRecyclerView;
    /**
     * These start at -1 so the first state change is always passed on, since the item count can
     * never be -1.
     */
    private int lastFirstVisible = -1;
    private int lastVisibleCount = -1;
    private int lastItemCount = -1;
    /**
     * Set as soon as the first load is scheduled, so it is never scheduled twice, even if it is
     * later cancelled.
     */
    private boolean firstLoaded = false;
    private Runnable firstLoadRunnable;
    private long firstLoadDelay = 2000;
    //回调一次性刷新
    private boolean firstLoadFinished = false;

    public ConversationRecyclerViewPreloadListener(TRecyclerView tRecyclerView, ConversationRecyclerViewPreloadListener.OnScrollListener recyclerScrollListener) {
        this.recyclerScrollListener = recyclerScrollListener;
        this.tRecyclerView = tRecyclerView;
    }

    private LinearLayoutManager getLinearLayoutManager() {
        if (layoutManager != null) {
            return layoutManager;
        }
        layoutManager = (LinearLayoutManager) tRecyclerView.getLayoutManager();
        return layoutManager;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //first load is delayed by firstLoadDelay
        if (!firstLoaded) {
            final int itemCount = recyclerView.getAdapter().getItemCount();
            // Waits until at least one row beyond the header views exists, so the first report
            // covers real items.
            if (itemCount > tRecyclerView.getHeaderViewsCount()) {
                final LinearLayoutManager layoutManager = getLinearLayoutManager();
                final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // This is last minus first, one less than the rows shown: rows 2 to 9 give 7.
                final int visibleItemCount = Math.abs(firstVisibleItemPosition - layoutManager.findLastVisibleItemPosition());
                firstLoaded = true;
                firstLoadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        recyclerScrollListener.onFirstLoaded(recyclerView, firstVisibleItemPosition, visibleItemCount, itemCount, true);
                        lastFirstVisible = firstVisibleItemPosition;
                        lastVisibleCount = visibleItemCount;
                        lastItemCount = itemCount;
                        firstLoadFinished = true;
                    }
                };
                // postDelayed takes milliseconds, so the report arrives two seconds after this
                // scroll callback.
                recyclerView.postDelayed(firstLoadRunnable, firstLoadDelay);
            }
        } else {
            recyclerScrollListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        // A state change before the delayed report runs removes it; since firstLoaded stays true,
        // onFirstLoaded is then never called.
        if (!firstLoadFinished && firstLoadRunnable != null) {
            recyclerView.getHandler().removeCallbacks(firstLoadRunnable);
        }
        final LinearLayoutManager layoutManager = getLinearLayoutManager();
        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        final int visibleItemCount = Math.abs(firstVisibleItemPosition - layoutManager.findLastVisibleItemPosition());
        final int itemCount = recyclerView.getAdapter().getItemCount();
        // An unchanged position, count and total are dropped, so the listener hears of each window
        // once.
        if (firstVisibleItemPosition != lastFirstVisible
                || visibleItemCount != lastVisibleCount
                || itemCount != lastItemCount) {
            // ConversationHeadPreloader returns false on a fling, leaving the old triple cached so
            // the same window is offered again on the next change.
            if (recyclerScrollListener.onScrollStateChanged(recyclerView, firstVisibleItemPosition, visibleItemCount, itemCount, newState)) {
                lastFirstVisible = firstVisibleItemPosition;
                lastVisibleCount = visibleItemCount;
                lastItemCount = itemCount;
            }
        }
    }


    /**
     * RecyclerView.OnScrollListener 默认实现
     */
    public interface OnScrollListener {

        /**
         * 当回调onScrolled方法类型
         *
         * @param recyclerView recyclerView
         * @param dx           dx
         * @param dy           dy
         */
        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        /**
         * 得到最新一次firstVisibleItemPos和visibleItemCount
         *  @param recyclerView recyclerView
         * @param firstVisibleItemPos firstVisibleItemPos(上可见的iem pos)
         * @param visibleItemCount visibleItemCount
         * @param totalItemCount totalItemCount 总个数
         * @param newState newState
         * @return 返回true，缓存新的firstVisibleItemPos和visibleItemCount, 否则不缓存
         */
        boolean onScrollStateChanged(RecyclerView recyclerView, int firstVisibleItemPos, int visibleItemCount, int totalItemCount, int newState);


        /**
         * This class always passes true for firstLoaded and calls it at most once.
         */
        void onFirstLoaded(RecyclerView recyclerView, int firstVisibleItemPos, int visibleItemCount, int totalItemCount, boolean firstLoaded);
    }
}
