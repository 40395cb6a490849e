// Stand-in for the metric kit's com.taobao.metrickit.event.EventSource: a source of the event
// types it names, started and stopped with the metric context. The metric kit's event bus, which
// hands the dispatched events to the processors, is not here: dispatchEvent delivers nothing.
package com.taobao.metrickit.event;

import android.os.Handler;

import com.taobao.metrickit.context.MetricContext;

import java.util.Map;

public abstract class EventSource {
    private final Handler handler;

    public EventSource(Handler handler) {
        this.handler = handler;
    }

    protected abstract int[] dispatchTypes();

    public abstract void onStart(MetricContext context);

    public abstract void onStop();

    public abstract String geTag();

    protected void dispatchEvent(int eventType, Map<String, Object> data) {
    }
}
