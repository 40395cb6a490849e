/*
 * A GridView that is measured against an almost unbounded height, so it reports the height of all
 * its rows instead of a height limited by its parent.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool;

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

    public ToolGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full content height
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
        // bits store the mode. Pairing it with AT_MOST lets GridView lay out every row, while the
        // width keeps the parent's spec.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
