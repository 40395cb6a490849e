/*
 * Contract for a view hosted in a floating window: it supplies the view, receives configuration
 * changes and touch callbacks, and lists views where a touch-down must not start a drag.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.tblive_opensdk.floatWindow.callback.FloatTouchCallback;

import java.util.List;

public interface FloatContent extends FloatTouchCallback {

    View getView();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * 获取可触摸区域的View集合
     */
    @Nullable
    List<View> getTouchableViews();
}
