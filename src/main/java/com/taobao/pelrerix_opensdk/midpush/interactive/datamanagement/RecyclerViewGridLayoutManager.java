/*
 * Lets a layout pass that hits an IndexOutOfBoundsException stop there instead of crashing the
 * app.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * GridLayoutManager that swallows IndexOutOfBoundsException during layout, as its sibling
 * RecyclerViewLinearLayoutManager does.
 */
public class RecyclerViewGridLayoutManager extends GridLayoutManager {

    public RecyclerViewGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
