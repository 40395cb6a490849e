/*
 * Builds a DinamicX view from a fixed template name and places it as the only child of a supplied
 * FrameLayout. It renders that view with an empty JSON object on request and forwards visibility
 * changes to the container. The constructor runs initView, so renderDxView has an effect only once
 * createDX has returned a root view.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.pelrerix_opensdk.extend.dxManager.DxManager;

public class TimeMoveContentRecordView {

    private DXRootView dxRootView;
    private Context context;
    private final String timemoveTipsDxName = "taolive_content_record";
    private FrameLayout frameLayout;

    public TimeMoveContentRecordView(Context context, FrameLayout frameLayout) {
        this.context = context;
        this.frameLayout = frameLayout;
        initView();
    }

    public void initView() {
        if (frameLayout != null) {
            //清除之前渲染的内容
            frameLayout.removeAllViews();
            dxRootView = DxManager.getInstance().createDX(context, timemoveTipsDxName);
            if (dxRootView != null) {
                frameLayout.addView(dxRootView);
            }
        }
    }

    public void renderDxView() {
        if (dxRootView != null) {
            DxManager.getInstance().renderDX(dxRootView, new JSONObject());
        }
    }

    public void setVisibility(int visibility) {
        if (frameLayout != null) {
            frameLayout.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        if (frameLayout != null) {
            return frameLayout.getVisibility();
        }
        // With no container, -1 is returned, which matches none of the Android View visibility
        // constants.
        return -1;
    }
}
