package com.taobao.avplayer.interactivelifecycle.backcover.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space around every item of a list: left, top, right and bottom, in pixels.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
