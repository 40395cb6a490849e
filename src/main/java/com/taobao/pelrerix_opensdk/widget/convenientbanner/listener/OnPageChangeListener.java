/*
 * Callback for banner scrolling: RecyclerView scroll-state changes, scroll offsets, and page
 * selection.
 */
package com.taobao.pelrerix_opensdk.widget.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int newState);

}
