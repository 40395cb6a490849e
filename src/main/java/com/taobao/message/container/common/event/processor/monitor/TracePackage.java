/*
 * Pairs one trace point with the context map that travels with it through the MonitorProcessor
 * pipeline. obtain builds a new instance on each call, and both fields are set only in the
 * constructor.
 */
package com.taobao.message.container.common.event.processor.monitor;

import java.util.Map;

public class TracePackage {
    private TracePoint point;
    private Map<String,Object> context;

    private TracePackage(TracePoint tracePoint, Map<String,Object> context){
        this.point = tracePoint;
        this.context = context;
    }

    public static TracePackage obtain(TracePoint tracePoint,Map<String,Object> context){
        return new TracePackage(tracePoint,context);
    }

    public TracePoint getPoint() {
        return point;
    }

    public Map<String, Object> getContext() {
        return context;
    }
}
