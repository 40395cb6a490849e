package com.taobao.message.uikit.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A ViewPager as tall as its tallest page (at least minHeight pixels), so it can sit in a
 * wrap-content parent.
 */
public class WrapContentHeightViewPager extends ViewPager {
    private final int minHeight;

    public WrapContentHeightViewPager(Context context, int minHeight) {
        super(context);
        this.minHeight = minHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = minHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
