/*
 * Measures and places the text views inside a drawing view. A child whose tag is a DomTextNode is
 * measured at the node's size, or with the layout's size as an upper limit when the node's size is
 * not positive. It is then placed with the node's y as its top and its x as an anchor whose
 * meaning follows the text alignment. Children with any other tag are left unmeasured and
 * unplaced.
 */
package com.taobao.taopai.business.drawing.editor;

import android.view.View;
import android.view.View.MeasureSpec;

import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.tixel.dom.text2.DomTextNode;
import com.taobao.tixel.dom.v1.paint.ShapeStyle;

public class TextLayoutManager extends DelegateLayout.LayoutManager2 {

    /**
     * No state is kept between calls, so one instance serves every drawing view.
     */
    public static final TextLayoutManager INSTANCE = new TextLayoutManager();

    @Override
    protected void measure2(DelegateLayout layout, int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredSize(layout, width, height);

        // measure children
        final int childCount = layout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = layout.getChildAt(i);

            final Object tag = child.getTag();
            if (tag instanceof ShapeStyle) {
                final ShapeStyle object = (ShapeStyle) tag;
                measureText(width, height, child, object);
            }
        }
    }

    private void measureText(int width, int height, View child, final ShapeStyle object) {

        // TODO, support rotate and other transforms

        if (object instanceof DomTextNode) {
            // size
            final int widthPx = (int) object.getWidth();
            final int heightPx = (int) object.getHeight();

            // A width of zero or less gives AT_MOST the layout width, so the view sizes to its
            // text; the height is chosen the same way.
            final int childWidthSpec = widthPx > 0 ? MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            final int childHeightSpec = heightPx > 0 ? MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

            child.measure(childWidthSpec, childHeightSpec);

            return;
        }
    }

    @Override
    protected void layoutChildren(DelegateLayout layout, boolean changed, int l, int t, int r, int b) {
        // lay out children
        final int childCount = layout.getChildCount();

        // Uses the layout's current size rather than the l, t, r, b arguments.
        final int width = layout.getWidth();
        final int height = layout.getHeight();

        for (int i = 0; i < childCount; i++) {
            final View child = layout.getChildAt(i);

            final Object tag = child.getTag();
            if (tag instanceof ShapeStyle) {
                final ShapeStyle object = (ShapeStyle) tag;
                layoutText(width, height, child, object);
            }
        }
    }

    private void layoutText(int width, int height, View child, final ShapeStyle object) {
        if (object instanceof DomTextNode) {
            final DomTextNode text = (DomTextNode) object;

            // position
            final float centerX = object.getX();
            final float centerY = object.getY();
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // The node's y is used as the top edge, whatever the alignment.
            final int top = (int) centerY;
            final int left;
            final int right;

            // For x = 300 and a measured width of 100, CENTER gives 250 to 350, LEFT gives 300 to
            // 400, and RIGHT gives 200 to 300; any other alignment falls through to CENTER.
            switch (text.getTextAlign()) {
            default:
            case CENTER:
                final float offsetX = childWidth / 2.0f;
                left = (int) (centerX - offsetX);
                right = left + childWidth;
                break;
            case LEFT:
                left = (int) centerX;
                right = left + childWidth;
                break;
            case RIGHT:
                right = (int) centerX;
                left = right - childWidth;
                break;
            }

            child.layout(left, top, right, top + childHeight);
        }
    }
}
