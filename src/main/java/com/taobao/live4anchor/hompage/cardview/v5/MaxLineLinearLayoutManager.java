/*
 * A LinearLayoutManager that, once the list has more items than mMaxLine, caps its size along the
 * scroll axis at mMaxLine item lengths. Shorter lists measure the normal way.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MaxLineLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts at 0 until setMaxLine is called, so until then any non-empty list uses the capped
     * path with a zero extent.
     */
    private int mMaxLine;

    public MaxLineLinearLayoutManager(Context context) {
        super(context);
    }

    public MaxLineLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MaxLineLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMaxLine(int maxline) {
        mMaxLine = maxline;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int itemCount = state.getItemCount();
        // Example: with mMaxLine 3, a vertical list of 10 items each 100px high measures 300px
        // high.
        if(itemCount <= mMaxLine || itemCount == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // measure the first item and size the list to exactly mMaxLine items
        View view = recycler.getViewForPosition(0);
        addView(view);
        measureChildWithMargins(view, 0, 0);

        int singleItemWidth = getDecoratedMeasuredWidth(view);
        int singleItemHeight = getDecoratedMeasuredHeight(view);

        removeAndRecycleView(view, recycler);

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        if(getOrientation() == HORIZONTAL) {
            // An exact size on the cross axis wins over the item's own size.
            if(heightMode == View.MeasureSpec.EXACTLY) {
                singleItemHeight = View.MeasureSpec.getSize(heightSpec);
            }
            setMeasuredDimension(mMaxLine * singleItemWidth, singleItemHeight);
        } else {
            if(widthMode == View.MeasureSpec.EXACTLY) {
                singleItemWidth = View.MeasureSpec.getSize(widthSpec);
            }
            setMeasuredDimension(singleItemWidth, mMaxLine * singleItemHeight);
        }
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Turning off auto-measure past the cap makes RecyclerView use the size set in onMeasure.
        if(getItemCount() <= mMaxLine) {
            return super.isAutoMeasureEnabled();
        }
        return false;
    }
}
