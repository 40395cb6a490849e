/*
 * Adds a gap of mSpace pixels before every item except the one at position 0: on top in vertical
 * lists, on the left in horizontal ones.
 */
package com.taobao.taolive.room.ui.component;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;
    private int mOrientation;

    public SpaceItemDecoration(int space, int orientation) {
        mSpace = space;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        //不是第一个的格子都设一个顶部或左边的间距
        if (parent.getChildPosition(view) != 0) {
            // Any other orientation value adds no offset, leaving outRect unchanged.
            if (mOrientation == RecyclerView.VERTICAL) {
                outRect.top = mSpace;
            } else if (mOrientation == RecyclerView.HORIZONTAL) {
                outRect.left = mSpace;
            }
        }
    }
}
