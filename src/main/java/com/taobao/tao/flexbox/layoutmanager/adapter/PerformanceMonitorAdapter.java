/*
 * Contract for a host-supplied performance monitor: it creates a page-load callback for an engine
 * and registers or unregisters that callback.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

public interface PerformanceMonitorAdapter {
    void registerPerformanceMonitor(PageLoadFinishedCallback callback);
    void unregisterPerformanceMonitor(PageLoadFinishedCallback callback);
    PageLoadFinishedCallback createPageLoadFinishedCallback(TNodeEngine engine);
    interface PageLoadFinishedCallback {
    }
}
