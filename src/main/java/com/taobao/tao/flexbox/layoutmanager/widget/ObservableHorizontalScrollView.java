/*
 * Reports horizontal scroll changes to a single registered listener. On detach, it asks the owning
 * scroll resolver to discard exposure events that are still pending. Only the constructor that
 * takes a resolver sets it, so views built from XML attributes skip this cleanup.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.taobao.tao.flexbox.layoutmanager.resolver.ScrollViewResolver;

public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {

        void onScrollChanged(ObservableHorizontalScrollView who, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener mScrollChangedListener = null;
    private ScrollViewResolver mResolver;

    public ObservableHorizontalScrollView(Context context, ScrollViewResolver resolver) {
        super(context);
        mResolver = resolver;
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the listener sees the view already at its new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangedListener != null) {
            mScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mResolver != null) {
            mResolver.cleanPendingExposureEvent();
        }
    }
}
