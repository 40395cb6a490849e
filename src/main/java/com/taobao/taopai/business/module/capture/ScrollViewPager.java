/*
 * A ViewPager whose swiping is off until setSlide(true) is called. While it is off, the pager
 * neither intercepts touches from its children nor consumes touches itself, so child views still
 * get their events.
 */
package com.taobao.taopai.business.module.capture;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPager extends ViewPager {


    /**
     * False by default, so a freshly created pager does not swipe.
     */
    private boolean slide=false;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to the child views instead of taking it for a page
        // drag.
        if (slide) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With slide false, the pager does not drag or turn pages itself.
        if (slide) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }
}
