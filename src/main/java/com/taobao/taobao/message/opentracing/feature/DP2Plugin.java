/*
 * Measures how long each span takes from start to finish and commits the result to MsgMonitor as
 * the finishRate point of MPMTracing. onStart records a timestamp per span id. onComplete and
 * onError both go through buildArgs, which removes that timestamp and builds the JSON argument,
 * and then commit success or failure.
 */
package com.taobao.taobao.message.opentracing.feature;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.taobao.message.opentracing.OpenTracing;
import com.taobao.taobao.message.opentracing.TracingPluginAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DP2Plugin extends TracingPluginAdapter {
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    @Override
    public void onStart(Map<String, Object> bizObject, String... tags) {
        super.onStart(bizObject);
        String spanId = OpenTracing.getSpanId(bizObject);
        if (spanId != null) {
            startTimes.put(spanId, TimeStamp.getCurrentTimeStamp());
        }
    }

    @Override
    public void onComplete(Map<String, Object> bizObject, String... tags) {
        super.onComplete(bizObject);
        String arg = buildArgs(bizObject);
        // An empty argument means no start time was recorded for this span, so nothing is
        // committed.
        if (!TextUtils.isEmpty(arg)) {
            MsgMonitor.commitSuccess("MPMTracing", "finishRate", arg);
        }
    }

    @Override
    public void onError(Map<String, Object> bizObject, String errorMsg, String... tags) {
        super.onError(bizObject, errorMsg);
        String arg = buildArgs(bizObject);
        if (!TextUtils.isEmpty(arg)) {
            MsgMonitor.commitFail("MPMTracing", "finishRate", arg,  null, errorMsg);
        }

    }

    /**
     * Returns null when the span id is missing or no start time is stored, so a second finish for
     * the same span does nothing because the first one removed the entry. Otherwise time is the
     * current timestamp minus the stored one: a start of 1000 and a finish at 1250 give 250.
     */
    private String buildArgs(Map<String, Object> bizObject) {
        String result = null;
        String spanId = OpenTracing.getSpanId(bizObject);
        Long startTime = spanId == null ? null : startTimes.remove(spanId);

        if (startTime != null) {
            String scene = OpenTracing.getBizScene(bizObject);
            String type = OpenTracing.getSubType(bizObject);
            String dp2Source = OpenTracing.getSource(bizObject);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", TimeStamp.getCurrentTimeStamp() - startTime);
            jsonObject.put("scene", scene);
            jsonObject.put("source", dp2Source);
            jsonObject.put("subType", type);
            result = jsonObject.toJSONString();
        }
        return result;
    }
}
