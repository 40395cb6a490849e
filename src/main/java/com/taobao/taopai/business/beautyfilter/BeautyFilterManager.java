/*
 * Controls the view that hosts the beauty and filter tabs. show makes the view visible, and a
 * click on it hides it, resets the recorder's beauty data and notifies an optional dismiss
 * listener. Each visibility change is sent as a local broadcast. The constructor makes this object
 * the view's click listener and builds the tabbed panel inside the same view.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.logging.Logger;

public class BeautyFilterManager implements View.OnClickListener {

    private final View view;
    private final RecorderModel recorder;
    private final TaopaiParams params;
    private BeautyFilterPanel panel;
    private WindowDismissListener windowDismissListener;

    /**
     * Black at alpha 0xCC (about 80% opaque), sent with every state broadcast.
     */
    private static final int BG_COLOR = Color.parseColor("#CC000000");

    public BeautyFilterManager(View view, TaopaiParams params, RecorderModel recorder, FilterManager filterManager) {
        this.recorder = recorder;
        this.view = view;
        this.params = params;
        this.view.setOnClickListener(this);
        Logger.debug("BeautyFilterManager", "showFilter: new BeautyFilterWindow");
        panel = new BeautyFilterPanel(view, recorder, filterManager, params);
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            broadcastPanelState(true);
        }

        if (panel != null) {
            // Re-tracks the current tab, so each reopening of the panel counts as a new exposure.
            panel.trackCurrentPage();
        }
    }

    @Override
    public void onClick(View v) {
        this.view.setVisibility(View.INVISIBLE);
        broadcastPanelState(false);
        recorder.resetBeautyData();
        if (windowDismissListener != null) {
            windowDismissListener.windowDismiss();
        }
    }

    public void setWindowDismissListener(WindowDismissListener windowDismissListener) {
        this.windowDismissListener = windowDismissListener;
    }

    /**
     * Sends filter_panel_state_change with state "1" when shown and "0" when hidden, plus the
     * background color. Only receivers registered with LocalBroadcastManager in this process
     * receive it.
     */
    private void broadcastPanelState(boolean isShow) {
        //通知美颜滤镜面板状态变化
        Intent intent = new Intent();
        intent.setAction("filter_panel_state_change");
        intent.putExtra("filter_panel_state", isShow ? "1" : "0");
        intent.putExtra("bg_color", BG_COLOR);
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
    }
}
