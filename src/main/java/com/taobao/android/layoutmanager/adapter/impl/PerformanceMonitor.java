/*
 * Reports TNode page load time by listening to APM page events. When APM is enabled,
 * createPageLoadFinishedCallback builds a callback and an APM page listener. That listener only
 * reacts to events whose page name equals the engine host's class name, and register and
 * unregister add or remove it. Load time is the time of the state 2 event minus the time of the
 * state 0 event, or minus the callback's creation time if no state 0 event was seen.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.tao.flexbox.layoutmanager.adapter.PerformanceMonitorAdapter;
import com.taobao.tao.flexbox.layoutmanager.core.PerformanceTracker;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

public class PerformanceMonitor implements PerformanceMonitorAdapter{
    /**
     * Read once from APM preferences, defaulting to true; when false, no listener is created,
     * registered or removed.
     */
    private boolean isApm;

    public PerformanceMonitor() {
        isApm = ApmManager.getAppPreferences().getBoolean("isApm", true);
    }

    public void registerPerformanceMonitor(PageLoadFinishedCallback callback) {
        if(isApm){
            // Casts to TaoBaoPageLoadFinishedCallback, so only callbacks from
            // createPageLoadFinishedCallback may be passed.
            ApmManager.addPageListener(((TaoBaoPageLoadFinishedCallback) callback).apmLoadListener);
        }
    }

    public void unregisterPerformanceMonitor(PageLoadFinishedCallback callback){
        if(isApm){
            ApmManager.removePageListener(((TaoBaoPageLoadFinishedCallback) callback).apmLoadListener);
        }
    }

    /**
     * Holds the APM listener and the time of the page's state 0 event; initTime stays 0 until that
     * event arrives.
     */
    class TaoBaoPageLoadFinishedCallback implements PageLoadFinishedCallback{
        Apm.OnPageListener apmLoadListener;
        long initTime;

        @Override
        public void onPageLoadFinished(TNodeEngine engine, int duration) {
            // Skips tracking when the engine has no root node.
            if (engine.getRoot() != null){
                PerformanceTracker.trackPageLoadPerformance(engine, engine.getRoot(), duration);
            }
        }
    }

    public PageLoadFinishedCallback createPageLoadFinishedCallback(TNodeEngine engine){
        TaoBaoPageLoadFinishedCallback callback = new TaoBaoPageLoadFinishedCallback();
        // Converts nanoTime to milliseconds by dividing by 1,000,000; this is the fallback start
        // time when no state 0 event arrives.
        long createTime = System.nanoTime()/1000000;
        initCallback(engine, callback, createTime);
        return callback;
    }

    private void initCallback(final TNodeEngine engine, final TaoBaoPageLoadFinishedCallback callback, final long createTime) {
        if(isApm){
            callback.apmLoadListener = new Apm.OnPageListener() {
                @Override
                public void onPageChanged(String pageName, int state, long time) {
                    try {
                        // Returns quietly while the engine or its host is missing.
                        if (engine == null || engine.getHost() == null || engine.getHost().getClass() == null || engine.getHost().getClass().getName() == null) {
                            return;
                        }
                        if (engine.getHost().getClass().getName().equals(pageName)){
                            // 0: page created
                            if (state == 0) {
                                callback.initTime = time;
                            }
                            // 2: page finished loading
                            if (state == 2){
                                // Example: created at 500, state 0 at 1200 and state 2 at 1900
                                // gives 700; without a state 0 event the same state 2 gives 1400.
                                long startTime = callback.initTime == 0 ? createTime : callback.initTime;
                                callback.onPageLoadFinished(engine, (int)(time - startTime));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }
}
