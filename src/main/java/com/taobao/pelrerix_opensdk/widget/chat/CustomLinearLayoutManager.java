/*
 * Sizes its RecyclerView to fit the chat rows up to a limit: after every layout pass it adds up
 * row heights, caps the sum at heightLimit (170 dp by default) and writes the result into the
 * view's FrameLayout height. Attached children give measured heights; for indexes beyond them, the
 * adapter's recorded heights fill in when available. The RecyclerView must sit in a FrameLayout,
 * since its layout params are cast to that type.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.util.DensityUtils;

import java.util.Collections;
import java.util.List;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    private ChatListAdapter adapter;
    private int heightLimit;
    public CustomLinearLayoutManager(Context context, ChatListAdapter adapter) {
        super(context);

        setHeightLimit(DensityUtils.dip2px(context, 170.0F));

        this.adapter = adapter;
    }

    /**
     * This constructor leaves the adapter null, so updateContainerHeight has no stored heights and
     * sizes the list by its laid-out rows only.
     */
    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

        setHeightLimit(DensityUtils.dip2px(context, 170.0F));
    }

    public void setHeightLimit(int heightLimit) {
        this.heightLimit = heightLimit;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        updateContainerHeight();
    }

    private void updateContainerHeight() {
        // With no attached child the RecyclerView cannot be reached through a child's parent, so
        // no height is changed.
        if (getChildAt(0) == null) {
            return;
        }

        List<Integer> heightList = adapter != null ? adapter.getItemHeights() : Collections.<Integer>emptyList();
        int totalMeasuredHeight = 0;
        // getChildAt(i) is the i-th attached view, not adapter position i. Example: with a limit
        // of 340 px, three rows of 100 px give 300, kept as is; a fourth makes 400, capped to 340.
        for (int i = 0; i < getItemCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                totalMeasuredHeight += child.getMeasuredHeight();
            } else if (i < heightList.size()) {
                totalMeasuredHeight += heightList.get(i);
            }
        }

        int containerHeight;
        if (totalMeasuredHeight <= heightLimit) {
            containerHeight = totalMeasuredHeight;
        } else {
            containerHeight = heightLimit;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getRecyclerView().getLayoutParams();
        params.height = containerHeight;
        getRecyclerView().setLayoutParams(params);
        getRecyclerView().requestLayout();
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) getChildAt(0).getParent();
    }
}
