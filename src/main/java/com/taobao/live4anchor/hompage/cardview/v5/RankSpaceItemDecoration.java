/*
 * Adds a fixed top gap above each RecyclerView item after the first, spacing rows without a
 * leading gap.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RankSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int top;

    public RankSpaceItemDecoration(int top) {
        this.top = top;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset, and so do views whose position is RecyclerView.NO_POSITION
        // (-1).
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = this.top;
        }
    }
}
