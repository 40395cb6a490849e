package com.taobao.analysis.v3;

/**
 * Holds the app's one full-link tracer. {@link Tracer#init()} installs itself here with
 * setTracerDelegate when full trace v3 is on; callers (FalcoTracingProvider, OpenTracingManager)
 * read it with get(), which answers null until a tracer is installed.
 */
public class FalcoGlobalTracer {

    private static volatile FalcoTracer delegate;

    public static FalcoTracer get() {
        return delegate;
    }

    public static void setTracerDelegate(FalcoTracer tracer) {
        delegate = tracer;
    }
}
