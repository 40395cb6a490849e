/*
 * Contract for a floating live view: it supplies the view to float, may name child views whose
 * touches must not start a drag, and receives configuration changes.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.pelrerix_opensdk.floatWindow.listener.OnFloatCallbacks;

import java.util.List;

public interface ILiveFloatView extends OnFloatCallbacks {
    View getFloatView();

    /**
     * 需要忽略拖动的部分,将忽略部分的view的root传进来
     *
     * @return null则直播间区域可以整个拖动
     */
    @Nullable
    List<View> getFloatIgnoreTouchViews();

    void onConfigurationChanged(Configuration config);
}
