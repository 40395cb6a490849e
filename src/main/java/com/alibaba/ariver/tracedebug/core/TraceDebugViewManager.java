/*
 * Creates and updates the trace-debug overlay views for an app and does all view work on the main
 * thread through posted tasks. showTraceDebugPanel() builds the info panel in a connecting state.
 * toggleTraceDebugPanelStatus() then alternates between a connected label and a failed label, and
 * the failed label also brings up a state view whose exit button closes the app. Network mode only
 * selects the alternative string resources. Both public methods return early when the app had no
 * AppContext at construction.
 */
package com.alibaba.ariver.tracedebug.core;

import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.tracedebug.R;
import com.alibaba.ariver.tracedebug.view.TraceDebugInfoPanelView;
import com.alibaba.ariver.tracedebug.view.TraceDebugStateView;

/**
 * 视图的处理
 */
public class TraceDebugViewManager {

    private App app;

    private AppContext appContext;
    /**
     * Captured once in the constructor and never rechecked.
     */
    private volatile boolean hasContext;
    private volatile boolean networkMode;

    private TraceDebugInfoPanelView infoPanel;
    private TraceDebugStateView statePanel;

    /**
     * Set only after showPanelTask has run on the main thread, so a toggle issued before then is
     * ignored.
     */
    private volatile boolean panelCreated;
    /**
     * False means the next toggle shows connected and true means it shows failed; for example,
     * toggles one, two and three give connected, failed, connected.
     */
    private volatile boolean stateShown;

    public TraceDebugViewManager(App app, boolean networkMode) {
        this.app = app;
        this.appContext = app.getAppContext();
        this.hasContext = this.appContext != null;
        this.networkMode = networkMode;
    }

    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            app.exit();
        }
    };

    private Runnable showPanelTask = new Runnable() {
        @Override
        public void run() {
            infoPanel = new TraceDebugInfoPanelView(appContext.getContext());
            infoPanel.setStateConnecting(R.string.tiny_trace_debug_connecting);
            panelCreated = true;
        }
    };

    /**
     * 展示面板UI
     */
    public void showTraceDebugPanel() {
        if (!hasContext){
            return;
        }

        if (!panelCreated) {
            ExecutorUtils.runOnMain(showPanelTask);
        }
    }

    private Runnable connectedTask = new Runnable() {
        @Override
        public void run() {
            infoPanel.setStateConnected(networkMode ? R.string.tiny_trace_debug_network_connected : R.string.tiny_trace_debug_connected);
        }
    };

    private Runnable failedTask = new Runnable() {
        @Override
        public void run() {
            infoPanel.setStateConnectFailed(networkMode ? R.string.tiny_trace_debug_network_disconnected : R.string.tiny_trace_debug_disconnected);

            // A new state view is created on every failed toggle.
            statePanel = new TraceDebugStateView(appContext.getContext());
            statePanel.setStateText(networkMode ? R.string.tiny_trace_debug_network_connect_interrupt : R.string.tiny_trace_debug_connect_interrupt);
            statePanel.setVisibility(View.VISIBLE);
            statePanel.setExitListener(exitClickListener);
        }
    };

    /**
     * 切换面板状态
     */
    public void toggleTraceDebugPanelStatus() {
        if (!hasContext){
            return;
        }
        if (!panelCreated) {
            return;
        }

        if (!stateShown) {
            ExecutorUtils.runOnMain(connectedTask);
        } else {
            ExecutorUtils.runOnMain(failedTask);
        }
        // Flipped on the caller's thread right after the task is posted, not when the task runs.
        stateShown = !stateShown;
    }
}
