/*
 * A ViewPager whose swipe paging can be switched off. While it is locked, it neither intercepts
 * touches meant for its pages nor handles them itself, so the pages keep getting their own
 * touches.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image editor's pager; setLocked(true) stops swipe paging while a tool panel is open.
 */
public class CompatViewPager extends ViewPager {
    private boolean locked;

    public CompatViewPager(Context context) {
        super(context);
    }

    public CompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, super never sees the event, so the pager starts no drag.
        return !locked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }
}
