/*
 * Lays out every adapter item again on each pass, using one running pen position. Chips flow from
 * the left padding, and a chip that would cross the right padding moves to a new row. That row
 * starts one row height lower, the height being that of the tallest chip in the row before.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the tag chips out in rows, left to right, and starts a new row when the next chip does not
 * fit in the width left.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass starts from scratch: attached chips go to the scrap, and getViewForPosition
        // can hand them back without new inflation.
        detachAndScrapAttachedViews(recycler);
        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        int left = start;
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            // The left > start test keeps a chip wider than the whole row on a row of its own
            // instead of wrapping before every chip. For example, with start 0, end 300 and chips
            // 200 and 150 wide, the second gives 350 > 300 with left 200 > 0, so it wraps to left
            // 0 and top plus the first row's height.
            if (left + w > end && left > start) {
                left = start;
                top += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, left, top, left + w, top + h);
            left += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
