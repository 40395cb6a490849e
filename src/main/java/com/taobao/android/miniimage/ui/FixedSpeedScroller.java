/*
 * Scrolls with one stored duration, set by setmDuration, whatever duration the caller asks for.
 */
package com.taobao.android.miniimage.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * The pager's scroller with a fixed page-change duration: 0 (a jump) until setmDuration sets one.
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 0;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is ignored, so every page change takes mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
