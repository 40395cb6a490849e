/*
 * Spaces items of a two-column grid: the horizontal gap is split between neighbours, and each row
 * after the first gets a top gap.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public SpaceItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Even positions are the left column and odd ones the right, so only the inner edges get
        // padding. Example: a spacing of 18 px gives 9 px on each side, an 18 px gap with flush
        // outer edges; for 27 px, integer division gives 13 each, a 26 px gap. A view with no
        // adapter position returns -1, which falls into the odd branch.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.left = 0;
            outRect.right = horizontalSpacing / 2;
        } else {
            outRect.left = horizontalSpacing / 2;
            outRect.right = 0;
        }
        // Positions 0 and 1 form the first row and get no top offset; every later position gets
        // verticalSpacing above it.
        if(parent.getChildAdapterPosition(view) >= 2){
            outRect.top = verticalSpacing;
        }
    }
}
