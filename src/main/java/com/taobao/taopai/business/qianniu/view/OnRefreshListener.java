package com.taobao.taopai.business.qianniu.view;

/** Called when an {@link IRecyclerView} is pulled down at its top. */
public interface OnRefreshListener {
    void onRefresh();
}
