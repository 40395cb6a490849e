/*
 * Measures how long each span takes from onStart to onEnd or onError and commits that time to
 * MsgMonitor under "MPMTracing" and "finishRate": a success on end, a failure carrying the error
 * message on error. Start times are kept per span id, so only spans whose start was seen produce a
 * report.
 */
package com.taobao.taobao.message.trace;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.taobao.message.track.TracingListenerAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FinishRateTracer extends TracingListenerAdapter {
    /**
     * Span id to start timestamp; written in onStart, removed when the report is built.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    @Override
    public void onStart(Map<String, Object> map, String... tags) {
        super.onStart(map);
        String spanId = SpanTracer.getSpanId(map);
        if (spanId != null) {
            // A repeated onStart for the same span overwrites the earlier start time.
            startTimes.put(spanId, TimeStamp.getCurrentTimeStamp());
        }
    }

    @Override
    public void onEnd(Map<String, Object> map, String... tags) {
        super.onEnd(map);
        String report = buildFinishReport(map);
        if (!TextUtils.isEmpty(report)) {
            MsgMonitor.commitSuccess("MPMTracing", "finishRate", report);
        }
    }

    @Override
    public void onError(Map<String, Object> map, String s, String... tags) {
        super.onError(map, s);
        String report = buildFinishReport(map);
        if (!TextUtils.isEmpty(report)) {
            MsgMonitor.commitFail("MPMTracing", "finishRate", report, null, s);
        }
    }

    private String buildFinishReport(Map<String, Object> map) {
        String spanId = SpanTracer.getSpanId(map);
        // remove, not get: each span is reported at most once, so a later onEnd or onError for the
        // same span finds no start and returns null.
        Long startTime = spanId != null ? startTimes.remove(spanId) : null;
        if (startTime != null) {
            String bizScene = SpanTracer.getBizScene(map);
            String subType = SpanTracer.getSubType(map);
            String source = SpanTracer.getSource(map);
            JSONObject dimension = new JSONObject();
            // Example: start 1000 and now 1250 give time 250, in the units of
            // TimeStamp.getCurrentTimeStamp.
            dimension.put("time", TimeStamp.getCurrentTimeStamp() - startTime);
            dimension.put("scene", bizScene);
            dimension.put("source", source);
            dimension.put("subType", subType);
            return dimension.toJSONString();
        }
        return null;
    }
}
