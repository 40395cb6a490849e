// Stand-in for the full-link tracing SDK's global tracer holder, com.taobao.analysis.v3.FalcoGlobalTracer,
// as FalcoTracingProvider calls it. No tracer is part of this build: none is ever installed, so
// get() answers null, as the SDK does before its tracer starts.
package com.taobao.analysis.v3;

public class FalcoGlobalTracer {

    public static k get() {
        return null;
    }
}
