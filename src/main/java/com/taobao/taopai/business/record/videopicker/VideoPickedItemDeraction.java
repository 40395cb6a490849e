/*
 * Item decoration that gives each item a 5 dp gap on the left, right and top; the two draw
 * overrides only delegate.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.util.DensityUtil2;

public class VideoPickedItemDeraction extends RecyclerView.ItemDecoration {
    Context context;
    int spacing;

    public VideoPickedItemDeraction(Context context) {
        this.context = context;
        // Converted once, using the density of the context passed at construction.
        spacing = DensityUtil2.dip2px(this.context, 5.0f);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The base call clears the rect first, so the bottom stays 0 and side-by-side items sit
        // two gaps apart.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
    }
}
