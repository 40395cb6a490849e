package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback;

/**
 * Paging events: one to load the next page, one to load again from the start.
 */
public interface PagingCallback {
    void onLoadMore();
    void onReload();
}
