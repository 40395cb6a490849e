/*
 * A RecyclerView divider that leaves out the divider after the final item. It keeps its own
 * drawable from setDrawable. It uses that drawable both to reserve space below each item in
 * getItemOffsets and to paint it in onDraw, so the reserved space and the painted divider have the
 * same height.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NoLastDividerItemDecoration extends DividerItemDecoration {

    private Rect itemBounds = new Rect();
    private Drawable divider;

    public NoLastDividerItemDecoration(Context context, int orientation) {
        // The divider comes only from setDrawable, which must be called before the decoration is
        // used.
        super(context, orientation);
    }


    @Override
    public void setDrawable(@NonNull Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        } else {
            this.divider = drawable;
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               final RecyclerView.State state) {

        // The position is made 1-based so it can be compared with the item count; for example, the
        // 10th of 10 items gives 10 == 10 and gets no offset.
        final int itemPosition = parent.getChildAdapterPosition(view) + 1;
        if (itemPosition == parent.getAdapter().getItemCount()) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }


    @Override
    public void onDraw(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
        canvas.save();
        final int left;
        final int right;
        // With clipToPadding the divider spans the padded area and is clipped to it; otherwise it
        // spans the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Stops before the last attached child, which is the last one on screen and not
        // necessarily the last adapter item.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, itemBounds);
            // The divider fills the bottom of each item's decorated bounds, the space
            // getItemOffsets reserved, and follows the child's translationY while it animates.
            final int bottom = itemBounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }
}
