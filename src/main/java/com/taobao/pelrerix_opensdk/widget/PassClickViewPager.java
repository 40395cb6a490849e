/*
 * A ViewPager that first offers its own touch events to up to two views set from outside, a
 * primary back view and a second one. Each back view is tried only while it is visible. A
 * ViewGroup receives the event through dispatchTouchEvent so its children can take it, while a
 * plain view gets onTouchEvent. If neither back view consumes the event, normal paging handles it.
 * Turning on mDispatchTouchEvent stops the pager from intercepting, so child views receive every
 * gesture.
 */
package com.taobao.pelrerix_opensdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class PassClickViewPager extends ViewPager {

    private View mBackView;
    private View mBackViewV2;

    // If true,all event will be delivered to children views directly.
    private boolean mDispatchTouchEvent = false;

    public PassClickViewPager(Context context) {
        this(context, null);
    }

    public PassClickViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackView(View view) {
        mBackView = view;
    }

    public void setBackViewV2(View view){
        mBackViewV2 = view;
    }

    public void setDispatchTouchEvent(boolean dispatchTouchEvent) {
        mDispatchTouchEvent = dispatchTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Any exception during forwarding falls back to normal paging for this event.
            return touchAdjust(mBackView,ev);
        } catch (Exception e) {
            e.printStackTrace();
            return super.onTouchEvent(ev);
        }
    }


    /**
     * Returns true unless a fallback to the pager's own onTouchEvent returns false. When mBackView
     * is null or not visible, mBackViewV2 is skipped and paging handles the event directly.
     */
    private boolean touchAdjust(View view,MotionEvent ev){
        boolean res = true;
        if(view != null && view.getVisibility() == View.VISIBLE){
            if(view instanceof ViewGroup) {
                if (!view.dispatchTouchEvent(ev)) {
                    // The comparison with mBackViewV2 ends the recursion: after the second view
                    // declines the event, the pager handles it itself.
                    if(view != mBackViewV2){
                        res = touchAdjust(mBackViewV2,ev);
                    }else{
                        res = super.onTouchEvent(ev);
                    }
                }
            }else{
                if (!view.onTouchEvent(ev)) {
                    if(view != mBackViewV2){
                        res = touchAdjust(mBackViewV2,ev);
                    }else{
                        res = super.onTouchEvent(ev);
                    }
                }
            }
        }else{
            res = super.onTouchEvent(ev);
        }
        return res;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDispatchTouchEvent) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
