/*
 * A manager base whose children always carry MarginLayoutParams: it accepts only those, defaults
 * new children to MATCH_PARENT in both directions, and converts any other params by copying width
 * and height into a new MarginLayoutParams. Measuring and placing are left to subclasses.
 */
package com.taobao.taopai.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class DelegateLayoutManager extends DelegateLayout.LayoutManager2 {
    @Override
    protected boolean isValidLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Returns false for null, since instanceof is false for null.
        return layoutParams instanceof ViewGroup.MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams defaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams adaptLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Copies only the width and height of the given params into fresh MarginLayoutParams with
        // zero margins.
        return new ViewGroup.MarginLayoutParams(layoutParams);
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams(Context context, AttributeSet attrs) {
        // Reads layout_width, layout_height and the margin attributes from the child's XML.
        return new ViewGroup.MarginLayoutParams(context, attrs);
    }
}
