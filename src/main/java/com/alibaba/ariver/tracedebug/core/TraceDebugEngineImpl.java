/*
 * Default TraceDebugEngine. It creates a TraceDebugManager for an app when the trace debug proxy
 * allows it, then forwards page setup, the IDE's initial time and connection queries to that
 * manager. Every method except install, forceSetWebSocketAddr and uninstall does nothing, or
 * returns false or null, until install has marked the engine active. For a normal trace, install
 * also starts the monitor and registers JS error and resource request/response extensions that
 * report through the manager's reporter. For a network-only trace, set by the isNetDebug start
 * flag, these steps are skipped.
 */
package com.alibaba.ariver.tracedebug.core;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.point.JsErrorInterceptPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint;
import com.alibaba.ariver.tracedebug.extension.JsErrorInterceptionExtension;
import com.alibaba.ariver.tracedebug.extension.ResourcePercetionExtension;

public class TraceDebugEngineImpl implements TraceDebugEngine {
    /**
     * Set only at the end of a successful install and cleared by uninstall; it gates all
     * forwarding to manager.
     */
    private boolean active;
    private TraceDebugManager manager;
    private volatile boolean netDebug;
    /**
     * Kept across install and uninstall, so an address set before install, or before a later
     * reinstall, is passed on to the new manager.
     */
    private String webSocketAddr;

    @Override
    public void install(App app, Bundle startParams) {
        RVLogger.d("TraceDebugLog_TraceDebugEngine", "TraceDebugEngine install");
        TraceDebugProxy debugRegister = RVProxy.get(TraceDebugProxy.class);
        // When tracing is not supported, the engine stays inactive and manager stays unset.
        if (!debugRegister.supportTraceDebug(app.getAppId())) {
            return;
        }
        manager = new TraceDebugManager(app);
        // Re-applies an address stored before the manager existed; a null address is not
        // forwarded.
        forceSetWebSocketAddr(webSocketAddr);
        netDebug = BundleUtils.getBoolean(startParams, "isNetDebug", false);
        if (!netDebug) {
            manager.startMonitor();
            RVExtensionService extensionService = RVProxy.get(RVExtensionService.class);
            ExtensionManager extensionManager = extensionService.getExtensionManager();
            extensionManager.registerExtensionByPoint(app, JsErrorInterceptPoint.class, new JsErrorInterceptionExtension(manager.getReporter()));
            // One instance is registered for both the request and the response point, so the same
            // object receives both callbacks.
            ResourcePercetionExtension resourcePercetionExtension = new ResourcePercetionExtension(app, manager.getReporter());
            extensionManager.registerExtensionByPoint(app, ResourcePerceptionRequestPoint.class, resourcePercetionExtension);
            extensionManager.registerExtensionByPoint(app, ResourcePerceptionResponsePoint.class, resourcePercetionExtension);
        }
        RVLogger.d("TraceDebugLog_TraceDebugEngine", "TraceDebugManager install: isNetTrace=" + netDebug);
        active = true;
    }

    @Override
    public void init(Page page){
        if (active){
            RVLogger.d("TraceDebugLog_TraceDebugEngine", "TraceDebugManager init: isNetTrace=" + netDebug);
            manager.init(page.getApp(), page.getRender().getUserAgent(), netDebug);
        }
    }

    @Override
    public void initialTraceDebug(Page page, long initialTime) {
        if (active){
            RVLogger.d("TraceDebugLog_TraceDebugEngine", "TraceDebugManager initialTraceDebug");
            manager.initialTraceDebug(initialTime);
        }
    }

    @Override
    public boolean isConnected() {
        if (active) {
            // True as soon as the manager has built its channel in init, before the socket
            // finishes connecting, and false again after the connection closes.
            return manager.isEnable();
        }
        return false;
    }

    @Override
    public void forceSetWebSocketAddr(String wsAddr) {
        webSocketAddr = wsAddr;

        if (manager != null && webSocketAddr != null) {
            manager.forceSetWebSocketAddr(wsAddr);
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public TraceDataReporter getReporter() {
        if (active){
            return manager.getReporter();
        }else {
            return null;
        }
    }

    @Override
    public void uninstall(App app){
        // A null manager means install never got past the support check, so there is no monitor to
        // stop.
        if (manager != null) {
            manager.stopMonitor();
        }
        netDebug = false;
        active = false;
        manager = null;
    }
}
