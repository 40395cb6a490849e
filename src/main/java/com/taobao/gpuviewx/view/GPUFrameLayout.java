/*
 * Stacks children in the same area. onMeasure sizes the layout to its largest child plus margins
 * and padding. onLayout places each child inside the padded box by the gravity and margins in its
 * LayoutParameter. Both passes cast every child's layoutParameter to
 * GPUFrameLayout.LayoutParameter.
 */
package com.taobao.gpuviewx.view;

import android.graphics.Rect;
import android.view.Gravity;

public class GPUFrameLayout extends GPUViewGroup {

    public GPUFrameLayout() {
        super();
    }

    public GPUFrameLayout(boolean useDrawingCache) {
        super(useDrawingCache);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect paddings = v_paddings;
        int parentLeft = l + paddings.left;
        int parentTop = t + paddings.top;
        foreachComponent(child -> {
            LayoutParameter lp = (LayoutParameter) child.layoutParameter;

            int gravity = lp.gravity;
            // The horizontal gravity is resolved with layout direction 0 (left-to-right), so START
            // and END become LEFT and RIGHT before masking.
            int horizontalGravity = Gravity.getAbsoluteGravity(gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            int parentRight = r - v_paddings.right;
            int parentBottom = b - v_paddings.bottom;

            final int width = child.getMeasuredSize().width;
            final int height = child.getMeasuredSize().height;
            int childLeft;
            int childTop;
            switch (horizontalGravity) {
                case Gravity.CENTER_HORIZONTAL:
                    // Example: l=0, r=100, no padding, child width 40 gives (100-0-40)/2+0 = 30,
                    // plus marginLeft; marginRight is ignored when centring.
                    childLeft = (parentRight - parentLeft - width) / 2 + parentLeft
                            + lp.marginLeft;
                    break;
                case Gravity.END:
                case Gravity.RIGHT:
                    childLeft = parentRight - width - lp.marginRight;
                    break;
                case Gravity.START:
                case Gravity.LEFT:
                default:
                    childLeft = parentLeft + lp.marginLeft;
            }

            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    childTop = (parentBottom - parentTop - height) / 2 + parentTop
                            + lp.marginTop;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentBottom - height - lp.marginBottom;
                    break;
                case Gravity.TOP:
                default:
                    childTop = parentTop + lp.marginTop;
            }

            // Positions are computed in the parent's coordinates from l and t; subtracting
            // converts them to offsets inside this layout. For example, l=50, padding.left=10,
            // marginLeft=5 gives 65, which becomes 15.
            childLeft -= l;
            childTop -= t;

            child.layout(childLeft, childTop, childLeft + width, childTop + height, v_size.width, v_size.height);
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidth = 0;
        int childHeight = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            GPUView child = getChildAtIndex(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParameter lp = (LayoutParameter) child.layoutParameter;
            // Desired size is the largest child plus its margins; padding is added after the loop.
            childWidth = Math.max(childWidth, child.getMeasuredSize().width + lp.marginLeft + lp.marginRight);
            childHeight = Math.max(childHeight, child.getMeasuredSize().height + lp.marginTop + lp.marginBottom);
        }
        childWidth += v_paddings.left + v_paddings.right;
        childHeight += v_paddings.top + v_paddings.bottom;
        // resolveSizeAndState reconciles the desired size, which already includes padding, with
        // the constraint in each spec.
        setMeasuredDimension(resolveSizeAndState(childWidth, widthMeasureSpec),
                resolveSizeAndState(childHeight, heightMeasureSpec));
    }

    public static final class LayoutParameter extends GPUViewGroup.LayoutParameter {

        /**
         * Children that never set a gravity are pinned to the top-left corner.
         */
        public static final int DEFAULT_CHILD_GRAVITY = Gravity.TOP | Gravity.LEFT;

        public int gravity = DEFAULT_CHILD_GRAVITY;
        public int marginLeft = 0;
        public int marginTop = 0;
        public int marginRight = 0;
        public int marginBottom = 0;

        public LayoutParameter(int width, int height) {
            super(width, height);
        }
    }

}
