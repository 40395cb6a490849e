/*
 * Lays out children left to right in rows and wraps to a new row when the running width reaches
 * the parent width. onMeasure computes each child's rectangle and stores it in map, keyed by the
 * child view. onLayout then places children from that map, so a child is positioned only after a
 * measure pass has seen it.
 */
package com.taobao.live4anchor.anchorcircle.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AutoTagLayout extends LinearLayout {
    private static final String TAG = "AutoTagLayout";

    private static class TagBounds {
        int left;
        int top;
        int right;
        int bottom;
    }

    /**
     * Maps each child view to the rectangle computed in onMeasure; onLayout skips children that
     * have no entry.
     */
    Hashtable<View, TagBounds> map = new Hashtable<View, TagBounds>();

    public AutoTagLayout(Context context) {
        this(context, null);
    }

    public AutoTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTagLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w, h;
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int linew = 0;
        int lineh = 0;
        int paddingLeft = 4;
        int paddingRight = 4;
        int lastTop = 0;
        int startLeft = 0;
        int startTop = 5;
        int endLeft = 0;
        int endTop = 0;

        // Example with parentWidth 300 and 100px-wide children of height h: the first two land at
        // left 8 and 116 with top 8. The third pushes linew to 324, so it wraps to left 0 with
        // startTop 5 + h + 5.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children are measured unconstrained, so a child wider than the parent wraps alone
            // onto its own row at left 0.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            w = child.getMeasuredWidth();
            h = child.getMeasuredHeight();
            linew += w + paddingLeft + paddingRight;
            TagBounds bounds = new TagBounds();
            startLeft = linew - w;
            endLeft = startLeft + w;

            // wrap to a new row below the previous child's top
            if (linew >= parentWidth) {
                linew = w;
                startLeft = 0;
                endLeft = startLeft + w;
                startTop = lastTop + h + 5;
            }

            lineh = startTop + h;
            endTop = startTop + h;

            bounds.left = startLeft;
            bounds.top = startTop + 3;
            bounds.right = endLeft;
            bounds.bottom = endTop;

            map.put(child, bounds);
            lastTop = startTop;
        }

        // The height comes only from the last child's row, its startTop plus its own height, and
        // is 0 with no children.
        setMeasuredDimension(parentWidth, lineh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            TagBounds bounds = map.get(v);
            if (bounds != null) {
                v.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
            }
        }
    }
}
