package com.taobao.live4anchor.widget.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

/**
 *
 * The page change listener to notifies you of scrolled events.
 */
public interface OnPageChangeListener {

    /***
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *  @param recyclerView
     * @param dx
     * @param dy
     */
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /**
     * Callback method to be invoked when RecyclerView's scroll state changes.
     *@param recyclerView
     * @param newState The updated scroll state.
     */
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    /**
     * This method will be invoked when a new page becomes selected.
     * Animation is not necessarily complete.
     *@param position
     */
    void onPageSelected(int position);
}
