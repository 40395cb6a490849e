/*
 * Default proxy that allows trace debugging for every app id and keeps the built-in native
 * performance collector enabled.
 */
package com.alibaba.ariver.tracedebug.core;

public class TraceDebugProxyImpl implements TraceDebugProxy {
    @Override
    public boolean supportTraceDebug(String appId) {
        return true;
    }

    @Override
    public boolean disableDefaultNativePerfCollector(String appId) {
        return false;
    }
}
