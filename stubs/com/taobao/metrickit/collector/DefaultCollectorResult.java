// Stand-in for the metric kit's com.taobao.metrickit.collector.DefaultCollectorResult: one event
// (its type and its data map) as a processor reads it.
package com.taobao.metrickit.collector;

import java.util.Collections;
import java.util.Map;

public class DefaultCollectorResult {
    private final int eventType;
    private final Map<String, ?> eventData;

    public DefaultCollectorResult(int eventType, Map<String, ?> eventData) {
        this.eventType = eventType;
        this.eventData = eventData == null ? Collections.<String, Object>emptyMap() : eventData;
    }

    public int getEventType() {
        return eventType;
    }

    @SuppressWarnings("unchecked")
    public <T> T getEventData(String key, T defaultValue) {
        Object value = eventData.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public String getEventStringData(String key) {
        Object value = eventData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getEventIntData(String key, int defaultValue) {
        Object value = eventData.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long getEventLongData(String key, long defaultValue) {
        Object value = eventData.get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }
}
