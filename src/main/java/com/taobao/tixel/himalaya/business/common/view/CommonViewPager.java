/*
 * ViewPager whose swiping can be switched off; while disabled it neither handles nor intercepts
 * touches, so child views still receive them.
 */
package com.taobao.tixel.himalaya.business.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class CommonViewPager extends ViewPager {

    private boolean mIsEnableScroll = true;

    public CommonViewPager(@NonNull Context context) {
        super(context);
    }

    public CommonViewPager(Context context, boolean isEnableScroll) {
        super(context);
        mIsEnableScroll = isEnableScroll;
    }

    public void setEnableScroll(boolean enable) {
        mIsEnableScroll = enable;
    }

    public boolean isEnableScroll() {
        return mIsEnableScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits, so a disabled pager never passes the event to the base class.
        return mIsEnableScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Exceptions from the base intercept are printed and treated as not intercepting.
        try {
            if (mIsEnableScroll) {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
