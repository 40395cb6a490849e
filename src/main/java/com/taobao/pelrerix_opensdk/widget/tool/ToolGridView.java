/*
 * A GridView that grows to the full height of its rows instead of scrolling: onMeasure swaps in an
 * AT_MOST height spec of Integer.MAX_VALUE >> 2, a large size that still fits the spec's size
 * bits.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ToolGridView extends GridView {
    public ToolGridView(Context context) {
        super(context);
    }

    public ToolGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
