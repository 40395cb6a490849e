/*
 * NestedScrollView that passes every scroll change to its registered listeners, in the order they
 * were added. It does this after the base class has handled the change. This lets other parts of
 * the home page, such as the pull-down header, follow the body's current scroll position.
 */
package com.taobao.live4anchor.hompage.pullmore;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's scrolling body; tells its listeners each scroll change so the pull-down header
 * knows whether the body is at its top.
 */
public class BodyScrollView extends NestedScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();

    public BodyScrollView(Context context) {
        super(context);
    }

    public BodyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BodyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        // A null listener or one already registered is ignored, so each listener is called once
        // per change.
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the change first, so listeners see the view already at the new
        // position.
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : mScrollListeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
