/*
 * Frame layout that hosts the content view in the overlay, reports every touch it sees to the
 * window's touch callback, and fires a one-time callback after its first layout. While
 * FloatProperties.dragging is set, it intercepts and consumes events, so children stop receiving
 * them during a drag.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.tblive_opensdk.floatWindow.callback.LayoutCallback2;
import com.taobao.tblive_opensdk.floatWindow.callback.TouchCallback;

public class LiveFloatContainer extends FrameLayout {
    private FloatProperties mFloatProperties;
    private LayoutCallback2 mOnFloatLayoutCompleteListener;
    private TouchCallback mOnFloatTouchListener;
    /**
     * Limits the layout-complete callback to the first layout; later relayouts do not call it
     * again.
     */
    private boolean mHasLayout = false;

    public LiveFloatContainer(@NonNull Context context) {
        super(context);
    }

    public LiveFloatContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveFloatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasLayout) {
            mHasLayout = true;
            if (mOnFloatLayoutCompleteListener != null) {
                mOnFloatLayoutCompleteListener.onLayoutComplete();
            }
        }
    }

    /**
     * setFloatProperties must be called before any touch arrives, since the properties are read
     * here and in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev != null && mOnFloatTouchListener != null) {
            mOnFloatTouchListener.onTouch(ev);
        }
        // Once dragging turns true mid-gesture, returning true takes the rest of the gesture from
        // the child, which receives ACTION_CANCEL.
        return mFloatProperties.dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null && mOnFloatTouchListener != null) {
            mOnFloatTouchListener.onTouch(event);
        }
        return mFloatProperties.dragging || super.onTouchEvent(event);
    }

    public void setFloatProperties(FloatProperties floatProperties) {
        mFloatProperties = floatProperties;
    }

    /**
     * Overload that takes the library's own TouchCallback; it does not replace View's
     * OnTouchListener.
     */
    public void setOnTouchListener(TouchCallback listener) {
        this.mOnFloatTouchListener = listener;
    }

    public void setOnFloatLayoutCompleteListener(LayoutCallback2 l) {
        mOnFloatLayoutCompleteListener = l;
    }
}
