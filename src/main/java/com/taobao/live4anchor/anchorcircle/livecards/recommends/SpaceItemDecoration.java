/*
 * Adds spacing around the cells of a two-column grid, so the outer edges get the full horizontal
 * gap and the two columns split it between them. Every row after the first also gets a top gap.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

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
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // 如果是左边位置
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing / 2;
        } else {
            outRect.left = horizontalSpacing / 2;
            outRect.right = horizontalSpacing;
        }
        // Positions 0 and 1 form the first row and get no top gap.
        if (parent.getChildAdapterPosition(view) >= 2) {
            outRect.top = verticalSpacing;
        }
    }
}
