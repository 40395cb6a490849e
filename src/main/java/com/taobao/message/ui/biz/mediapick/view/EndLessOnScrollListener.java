package com.taobao.message.ui.biz.mediapick.view;

import android.widget.AbsListView;

/**
 * Asks for the next page once a list is scrolled to within the preload count of its end, once per
 * list length (so one page is asked for at a time); reset starts over for a new list.
 */
public abstract class EndLessOnScrollListener implements AbsListView.OnScrollListener {
    private int preloadItemCount;
    private int askedAtCount = -1;

    public void setPreloadItemCount(int preloadItemCount) {
        this.preloadItemCount = preloadItemCount;
    }

    public void reset() {
        askedAtCount = -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && totalItemCount != askedAtCount
                && firstVisibleItem + visibleItemCount >= totalItemCount - preloadItemCount) {
            askedAtCount = totalItemCount;
            onLoadMore(totalItemCount);
        }
    }

    /** index: how many items the list holds now. */
    public abstract void onLoadMore(int index);
}
