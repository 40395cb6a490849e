/*
 * Base for float-window contents: it keeps the Context and gives every FloatContent callback an
 * empty body, so a subclass overrides only the events it needs.
 */
package com.taobao.pelrerix_opensdk.widget.debugwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.pelrerix_opensdk.floatWindow.FloatContent;

import java.util.List;

public abstract class BaseFloatWindow implements FloatContent {
    protected Context context;
    public BaseFloatWindow(Context context){
       this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onViewShown(@Nullable View floatView) {

    }

    @Override
    public void onTouchDown(View floatView, MotionEvent event) {

    }

    @Override
    @Nullable
    public List<View> getTouchableViews() {
        // Returns null by default; DebugFloatWindow overrides this with its own list.
        return null;
    }

    @Override
    public void onViewHidden(@Nullable View floatView) {

    }

    @Override
    public void onTouchUp(View floatView, MotionEvent event) {

    }

    @Override
    public void onClearAll() {

    }

    @Override
    public void onViewRemoved(@Nullable View floatView) {

    }

    @Override
    public void onViewAdded(View floatView) {

    }
}
