/*
 * A LinearLayoutManager that catches IndexOutOfBoundsException during layout instead of crashing,
 * and that can refuse horizontal scrolling through a flag.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewLinearLayoutManager extends LinearLayoutManager {
    /**
     * When false, horizontal scrolling is refused whatever the orientation; it starts true.
     */
    private boolean horizontalScrollEnabled = true;

    public RecyclerViewLinearLayoutManager(Context context) {
        super(context);
    }

    public RecyclerViewLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public RecyclerViewLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException thrown during layout, such as one caused by a data change
        // the adapter never reported, is printed and dropped, so that layout pass may be left
        // incomplete.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        if(!horizontalScrollEnabled) {
            return false;
        }
        // With the flag on, the answer follows the orientation given to the constructor.
        return super.canScrollHorizontally();
    }
}
