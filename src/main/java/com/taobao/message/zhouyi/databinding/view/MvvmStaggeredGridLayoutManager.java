package com.taobao.message.zhouyi.databinding.view;

import android.support.v7.widget.StaggeredGridLayoutManager;

/** The layout manager of a bound "waterfall" RecyclerView. */
public class MvvmStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public MvvmStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
