package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.listener.OnRefreshListener;

/**
 * Paging events: one to load the next page, one to load again from the start. The same events
 * as a LoadMoreRecylerView's OnRefreshListener, so a PagingCallback can listen to one.
 */
public interface PagingCallback extends OnRefreshListener {
    void onLoadMore();
    void onReload();
}
