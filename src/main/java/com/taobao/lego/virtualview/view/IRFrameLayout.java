/*
 * Places child IRViews the way a frame layout does: each child sits on its own inside the padded
 * area, placed by the gravity and margins in its FrameLayout.LayoutParams. onMeasure sizes the
 * group to its largest child plus margins and paddings. onLayout then reads each child's measured
 * size, so measure must run first.
 */
package com.taobao.lego.virtualview.view;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * IRView 实现(ViewGroup) 支持 Gravity
 */

public class IRFrameLayout extends IRViewGroup {

    /**
     * 根据每个 child 的 gravity 和 margin 计算出 x , y 值并调用 child.layout
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentLeft = l + v_paddings.left;
        int parentRight = r - v_paddings.right;

        int parentTop = t + v_paddings.top;
        int parentBottom = b - v_paddings.bottom;

        for (int i = 0; i < mComponents.size(); ++i) {
            IRView child = mComponents.get(i);

            // Every child must carry FrameLayout.LayoutParams; any other params make this cast
            // throw ClassCastException.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParameter();
            int gravity = lp.gravity;
            // Direction 0 is left-to-right, so START and END gravity resolve to LEFT and RIGHT.
            int layoutDirection = 0;
            final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            int x;
            int y;
            int width = child.getMeasuredSize().width;
            int height = child.getMeasuredSize().height;

            switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // Centred in the padded area, then shifted by the left margin only. E.g. l=0,
                    // r=100, paddings 10 on each side, width 40: x = 10 + (80 - 40) / 2 = 30.
                    x = parentLeft + (parentRight - parentLeft - width) / 2 + lp.leftMargin;
                    break;
                case Gravity.LEFT:
                    x = parentLeft + lp.leftMargin;
                    break;
                case Gravity.RIGHT:
                    x = parentRight - width - lp.rightMargin;
                    break;
                // A child with no horizontal gravity is placed as with LEFT; the vertical default
                // below is TOP.
                default:
                    x = parentLeft + lp.leftMargin;
            }

            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    y = parentTop + (parentBottom - parentTop - height) / 2 + lp.topMargin;
                    break;
                case Gravity.TOP:
                    y = parentTop + lp.topMargin;
                    break;
                case Gravity.BOTTOM:
                    y = parentBottom - height - lp.bottomMargin;
                    break;
                default:
                    y = parentTop + lp.topMargin;
            }
            // x and y are absolute coordinates; subtracting l and t makes them relative to this
            // group, whose own size is passed along as well.
            child.layout(x - l, y - t, x - l + width, y - t + height, v_size.width, v_size.height);
        }
    }

    /**
     * 计算大小：取 measureChild 之后各 child 的宽度加左右 margin、高度加上下 margin 的最大值，
     * 再 setMeasuredDimension
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;

        // Find out how big everyone wants to be
        for (int i = 0; i < getChildCount(); i++) {
            final IRView child = getChildAtIndex(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParameter();
            // Margins count toward the desired size; paddings are added after the loop.
            maxWidth = Math.max(maxWidth, child.getMeasuredSize().width + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredSize().height + lp.topMargin + lp.bottomMargin);
        }

        // E.g. a 50x20 child with 5px margins on every side and a 30x40 child with none give 60x40
        // before paddings are added.
        maxWidth += v_paddings.left + v_paddings.right;
        maxHeight += v_paddings.top + v_paddings.bottom;

        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec),
                resolveSizeAndState(maxHeight, heightMeasureSpec));
    }
}
