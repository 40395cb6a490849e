/*
 * Abstract adapter for debug floating windows. It gives the ILiveFloatView callbacks for
 * configuration change, show, hide, valid, touch, drag, drag end and dismiss empty bodies, so
 * subclasses override only the events they need and supply the remaining interface methods. It
 * keeps the construction Context for subclasses to use.
 */
package com.taobao.pelrerix_opensdk.widget.debug.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.pelrerix_opensdk.floatWindow.ILiveFloatView;

import java.util.List;

public abstract class DebugBaseFloatView implements ILiveFloatView {

    protected Context mContext;

    public DebugBaseFloatView(Context context) {
        this.mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onHide(@Nullable View floatVIew) {

    }

    @Override
    public void onShow(@Nullable View floatView) {

    }

    @Override
    public void onValid(@Nullable View floatView) {

    }

    @Nullable
    @Override
    public List<View> getFloatIgnoreTouchViews() {
        // Returns null rather than a list, so no child views are named as excluded from the
        // window's touch handling.
        return null;
    }

    @Override
    public void onTouchEvent(View floatView, MotionEvent event) {

    }

    @Override
    public void onDrag(View floatView, MotionEvent event) {

    }

    @Override
    public void onDragEnd(View floatView) {

    }

    @Override
    public void onDismiss() {

    }
}
