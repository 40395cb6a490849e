/*
 * Makes the layout exactly as big as its measure specs and stretches every child to fill the area
 * inside the layout's padding. Measuring forces each child to the padded size with EXACTLY specs;
 * layout then gives each child that is not GONE the same padded rectangle. Later children are
 * drawn over earlier ones, and child margins are not used.
 */
package com.taobao.taopai.android.widget;

import android.view.View;

public class FillLayoutManager extends DelegateLayout.LayoutManager2 {

    @Override
    protected void measure2(DelegateLayout layout, int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Takes the spec sizes whatever their mode, so under AT_MOST the layout fills all the
        // space it is offered.
        setMeasuredSize(layout, widthSize, heightSize);

        final int widthPadding = layout.getPaddingLeft() + layout.getPaddingRight();
        final int heightPadding = layout.getPaddingTop() + layout.getPaddingBottom();

        int childWidthMeasureSpec;
        // With a 1080 wide spec and 20 padding on each side, each child is measured at exactly
        // 1040.
        childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize - widthPadding, View.MeasureSpec.EXACTLY);
        int childHeightMeasureSpec;
        childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize - heightPadding, View.MeasureSpec.EXACTLY);

        int count = layout.getChildCount();

        // GONE children are measured as well, although layoutChildren skips them.
        for (int i = 0; i < count; ++i) {
            View view = layout.getChildAt(i);
            view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    @Override
    protected void layoutChildren(DelegateLayout layout, boolean changed, int l, int t, int r, int b) {
        final int count = layout.getChildCount();

        final int paddingLeft = layout.getPaddingLeft();
        final int paddingRight = layout.getPaddingRight();
        final int paddingTop = layout.getPaddingTop();
        final int paddingBottom = layout.getPaddingBottom();
        // Width and height come from the bounds, and children are placed relative to the layout's
        // own top-left corner.
        final int widthSize = r - l;
        final int heightSize = b - t;

        // With width 1080, height 1920 and padding 20 all round, each child gets left 20, top 20,
        // right 1060, bottom 1900.
        final int left = paddingLeft;
        final int right = widthSize - paddingRight;
        final int top = paddingTop;
        final int bottom = heightSize - paddingBottom;

        for (int i = 0; i < count; ++i) {
            View view = layout.getChildAt(i);
            if (View.GONE != view.getVisibility()) {
                view.layout(left, top, right, bottom);
            }
        }
    }
}
