/*
 * GridView that grows tall enough to show every row unless scrolling is enabled, so it can sit
 * inside a scrolling parent.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Description:需要在Scroll中展示的GridView
 */

public class GridViewInScroll extends GridView {
    /**
     * False by default, so the grid expands and the outer container does the scrolling.
     */
    private boolean mEnableScroll = false;

    public GridViewInScroll(Context context) {
        super(context);
    }

    public GridViewInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否可以滚动，可以滚动需要设置为true
     *
     * @param enableScroll
     */
    public void enableScroll(boolean enableScroll) {
        this.mEnableScroll = enableScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mEnableScroll) {
            // AT_MOST with a huge limit lets GridView measure every row. The value is shifted
            // right by two because a MeasureSpec keeps its mode in the top two bits.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
