/*
 * Pads the clip strip horizontally. The first item gets spacing on its left, and when the strip
 * has more than 10 items the last item gets spacing on its right. Every other item gets no offset.
 * itemCount is fixed at construction, so it must match the adapter's count for the trailing gap to
 * land on the real last item.
 */
package com.taobao.taopai.business.module.seekLine;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClipVideoItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int itemCount;

    public ClipVideoItemDecoration(int spacing, int itemCount) {
        this.spacing = spacing;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // While a view is being removed this can be NO_POSITION (-1), which falls through to zero
        // offsets.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (0 == itemPosition) {
            outRect.left = spacing;
            outRect.right = 0;
            return;
        }

        // 只有当列大于10的时候,才要添加后边的空出来的
        if (itemCount > 10 && itemPosition == itemCount - 1) {
            outRect.left = 0;
            outRect.right = this.spacing;
            return;
        }

        outRect.left = 0;
        outRect.right = 0;

    }
}
