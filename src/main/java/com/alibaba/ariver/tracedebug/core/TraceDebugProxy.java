package com.alibaba.ariver.tracedebug.core;

/**
 * Host switches of the trace debugger: whether an app may be trace-debugged, and whether the
 * built-in CPU/memory/FPS collectors stay off for it.
 */
public interface TraceDebugProxy extends com.alibaba.ariver.kernel.common.Proxiable {
    boolean supportTraceDebug(String appId);

    boolean disableDefaultNativePerfCollector(String appId);
}
