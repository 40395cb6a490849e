package com.taobao.tblive_opensdk.widget.convenientbanner.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The banner's pager: a RecyclerView whose pages LoopPageScroller snaps and keeps on the middle
 * copy of a looping adapter.
 */
public class CBLoopViewPager extends RecyclerView {
    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
