package com.taobao.message.zhouyi.databinding.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The layout manager of a bound "list" RecyclerView. */
public class MvvmLinearLayoutManager extends LinearLayoutManager {

    public MvvmLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
