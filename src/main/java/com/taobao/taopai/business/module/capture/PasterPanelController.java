/*
 * Opens and closes the paster panel view and announces each change with a local broadcast carrying
 * action paster_panel_state_change, a "1"/"0" state extra and a background colour. The tab panel
 * is built lazily on the first show. Every show tracks the click, refreshes the category
 * repository and makes the view visible. A click on the view hides it, broadcasts the closed state
 * and notifies the dismiss listener if one is set.
 */
package com.taobao.taopai.business.module.capture;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.taobao.taopai.business.beautyfilter.WindowDismissListener;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.VideoRecordingTracker;

public class PasterPanelController implements View.OnClickListener {

    /**
     * Black with alpha 0xB3, about 70% opaque, sent in every panel-state broadcast.
     */
    private static final int BACKGROUND_COLOR = Color.parseColor("#B3000000");

    private PasterTabPanel tabPanel;

    private final View view;
    private final PasterSelectionState selectionState;
    private TaopaiParams params;
    private WindowDismissListener windowDismissListener;

    public PasterPanelController(View view, PasterSelectionState selectionState, TaopaiParams params) {
        this.view = view;
        this.params=params;
        this.selectionState = selectionState;
        this.view.setOnClickListener(this);
    }

    public void show() {
        // Created once and reused by later shows, so its repository callback is registered only
        // once.
        if (tabPanel == null) {
            tabPanel = new PasterTabPanel(view, params, selectionState);
        }

        VideoRecordingTracker.TRACKER.trackEmojiClick(params);
        selectionState.getRepository().refresh();
        open();
    }

    @Override
    public void onClick(View v) {
        // INVISIBLE keeps the view's layout space; open sets it VISIBLE again.
        view.setVisibility(View.INVISIBLE);
        broadcastPanelState(false);
        if (windowDismissListener != null) {
            windowDismissListener.windowDismiss();
        }
    }

    public void setWindowDismissListener(WindowDismissListener windowDismissListener) {
        this.windowDismissListener = windowDismissListener;
    }

    private void open() {
        view.setVisibility(View.VISIBLE);
        broadcastPanelState(true);
    }

    private void broadcastPanelState(boolean opened) {
        Intent intent = new Intent();
        intent.setAction("paster_panel_state_change");
        intent.putExtra("paster_panel_state", opened ? "1" : "0");
        intent.putExtra("bg_color", BACKGROUND_COLOR);
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
    }
}
