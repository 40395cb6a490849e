package com.taobao.message.zhouyi.databinding.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** The layout manager of a bound "grid" RecyclerView. */
public class MvvmGridLayoutManager extends GridLayoutManager {

    public MvvmGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
