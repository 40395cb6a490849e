package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.listener;

/** Told when a load-more list wants its next page, or wants to be loaded again from the start. */
public interface OnRefreshListener {
    void onReload();

    void onLoadMore();
}
