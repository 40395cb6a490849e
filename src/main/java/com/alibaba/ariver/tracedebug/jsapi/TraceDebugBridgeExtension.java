/*
 * Exposes two JavaScript bridge actions that forward trace-debug requests from a page to the
 * TraceDebugEngine looked up through RVProxy on every call. initialTraceDebug runs on the calling
 * thread and starts the engine for the page only when an engine exists, is active and at least one
 * debug flag is set. postMethodTrace passes raw trace data to the engine's reporter on the urgent
 * executor.
 */
package com.alibaba.ariver.tracedebug.jsapi;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngine;

public class TraceDebugBridgeExtension implements BridgeExtension {

    @Override
    public void onInitialized() {
        
    }

    @Override
    public void onFinalized() {
        
    }

    /**
     * No Permission object is supplied for these actions.
     */
    @Override
    public Permission permit() {
        return null;
    }

    @ActionFilter
    public void initialTraceDebug(@BindingNode(Page.class) Page page,
                                @BindingParam(value = "isTraceDebug") boolean isTraceDebug,
                                @BindingParam(value = "isNetDebug") boolean isNetDebug,
                                @BindingParam("starttime") long starttime){
        RVLogger.d("TraceDebugLog_TraceDebugBridgeExtension", "TraceDebugBridgeExtension: initialTraceDebug: " + isTraceDebug);
        TraceDebugEngine engineToUse = RVProxy.get(TraceDebugEngine.class);

        // Only both flags false returns early here, so isTraceDebug false with isNetDebug true
        // still starts the engine for network-only debugging.
        if (engineToUse == null || !engineToUse.isActive() || (!isTraceDebug && !isNetDebug)) {
            return;
        }

        engineToUse.initialTraceDebug(page, starttime);
    }

    @ActionFilter
    public void postMethodTrace(@BindingParam(value = "data") final String data){
        // The send runs on the urgent executor, so this action returns before the data reaches the
        // reporter, and the engine's active state is checked when the task runs, not when the call
        // arrives.
        ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
            @Override
            public void run() {
                RVLogger.d("TraceDebugLog_TraceDebugBridgeExtension", "TraceDebugBridgeExtension: postMethodTrace: " + data);
                TraceDebugEngine engineToUse = RVProxy.get(TraceDebugEngine.class);

                if (engineToUse == null || !engineToUse.isActive()) {
                    return;
                }

                engineToUse.getReporter().sendTraceData(data);
            }
        });
    }


}
