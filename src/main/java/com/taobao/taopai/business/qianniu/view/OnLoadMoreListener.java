package com.taobao.taopai.business.qianniu.view;

/** Called when an {@link IRecyclerView} is scrolled to its footer. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
