/*
 * Adds fixed spacing around the items of a RecyclerView and requires a LinearLayoutManager, since
 * it casts the layout manager to one. Every item gets spacing on its leading edge and on both
 * sides. The trailing edge gets spacing only on the last item, so the gap between neighbours is
 * one spacing, not two.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private int spacingHorizontal;
    private int spacingVertical;

    public LinearItemDecoration(int spacingHorizontal , int spacingVertical) {
        this.spacingHorizontal = spacingHorizontal;
        this.spacingVertical = spacingVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            // For example, with three items and spacingVertical 8, item 2 gets top 8 and bottom 8,
            // while items 0 and 1 get only top 8.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = spacingVertical;
            }
            outRect.top = spacingVertical;
            outRect.left = spacingHorizontal;
            outRect.right = spacingHorizontal;
        } else {
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = spacingHorizontal;
            }
            outRect.top = spacingVertical;
            outRect.left = spacingHorizontal;
            outRect.bottom = spacingVertical;
        }
    }
}
