/*
 * Gives RecyclerView items spacing offsets for grid and staggered-grid layouts. getItemOffsets
 * reads the span count from the layout manager and splits a horizontal amount across the columns.
 * It also gives each item a bottom gap of spacing, except items that isLastSpanItem counts as
 * being in the last row.
 */
package com.taobao.taopai.business.image.edit.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * GridLayoutManager 生成的坐标
 * <pre>
 *     0  1  2
 *     3  4  5
 *     6  7  8
 * </pre>
 * 第一列左边距为 0，最后一列右边距为 0，最后一行下边距为 0
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    /**
     * Used in getItemOffsets as the horizontal amount that is divided among the columns.
     */
    private int spanCount;

    /**
     * The single-argument form stores the same value in both fields.
     */
    public GridItemDecoration(int spacing) {
        this.spacing = spacing;
        this.spanCount = spacing;
    }

    public GridItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // The span count taken from the layout manager, which shadows the field of the same name;
        // the field is used through this.spanCount below.
        int spanCount = getSpanCount2(parent);

        boolean isLastSpanItemValue = isLastSpanItem(parent,
                childAdapterPosition, spanCount, parent.getAdapter().getItemCount());

        // 因为每个 item 都需要一定的间距
        // 所以 每个 item 的 width 也应该 相应的有 变化
        int column = childAdapterPosition % spanCount;

        // 每个 item 的宽度缩小
        int width = (spanCount - 1) * this.spanCount / spanCount;

        // With 3 layout spans and the spanCount field set to 12, width is 2*12/3 = 8, so columns
        // 0, 1 and 2 get left/right offsets of 0/8, 4/4 and 8/0, and each item gives up 8 in
        // total.
        int left = column * (this.spanCount - width);
        int right = width - left;

        // Only the bottom gap depends on the item's row; the top offset is always 0.
        int bottom = isLastSpanItemValue ? 0 : this.spacing;

        outRect.set(left, 0,
                right,
                bottom);
    }

    /**
     * Returns -1 for any layout manager that is not a grid or staggered grid.
     */
    private int getSpanCount2(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastSpanItem(RecyclerView parent,
                                   int pos, int spanCount,
                                   int childCount
    ) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Positions at or past the start of the trailing partial row count as last; for
            // example, 10 items in 3 spans gives 10 - 1 = 9, so only position 9 counts.
            if (pos >= childCount - childCount % spanCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= childCount - childCount % spanCount) {
                    return true;
                }
            } else {
                // In horizontal orientation, the positions where pos + 1 is a multiple of the span
                // count get no bottom gap.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
