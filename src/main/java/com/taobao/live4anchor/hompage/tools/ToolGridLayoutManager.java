/*
 * Fixed grid layout whose two scroll checks both return false, so the RecyclerView cannot scroll
 * in either direction. DragCallBack still recognises it as a grid and allows dragging in all four
 * directions.
 */
package com.taobao.live4anchor.hompage.tools;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class ToolGridLayoutManager extends GridLayoutManager {

    public ToolGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ToolGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public ToolGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        //禁止纵向滑动
        return false;
    }

    @Override
    public boolean canScrollHorizontally(){
        // 禁止横向滑动
        return false;
    }
}
