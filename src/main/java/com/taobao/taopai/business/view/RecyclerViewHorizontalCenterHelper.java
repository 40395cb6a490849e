package com.taobao.taopai.business.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Pads the first item's left and the last item's right by half the list's width, so both ends of
 * a horizontal list can scroll to its centre (the play head of the timeline).
 */
public class RecyclerViewHorizontalCenterHelper extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int half = parent.getWidth() / 2;
        if (position == 0) {
            outRect.left = half;
        }
        if (position == state.getItemCount() - 1) {
            outRect.right = half;
        }
    }
}
