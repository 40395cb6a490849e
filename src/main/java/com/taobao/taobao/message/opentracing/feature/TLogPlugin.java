/*
 * Writes one log line at error level under the tag MPM_SpanLog for every span event: start, next,
 * complete and error. Each override calls formatLog with its event name. formatLog gathers span
 * id, biz scene and identifier from the biz object, adds the event's own details, and logs the
 * map's string form.
 */
package com.taobao.taobao.message.opentracing.feature;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.taobao.message.opentracing.OpenTracing;
import com.taobao.taobao.message.opentracing.TracingPluginAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class TLogPlugin extends TracingPluginAdapter {
    @Override
    public void onStart(Map<String, Object> bizObject, String... tags) {
        super.onStart(bizObject, tags);
        formatLog("onStart", bizObject, null, null, tags);
    }

    @Override
    public void onNext(Map<String, Object> bizObject, String val, String... tags) {
        super.onNext(bizObject, val, tags);
        formatLog("onNext", bizObject, val, null, tags);
    }

    @Override
    public void onComplete(Map<String, Object> bizObject, String... tags) {
        super.onComplete(bizObject, tags);
        formatLog("onComplete", bizObject, null, null, tags);
    }

    @Override
    public void onError(Map<String, Object> bizObject, String errorMsg, String... tags) {
        super.onError(bizObject, errorMsg, tags);
        formatLog("onError", bizObject, null, errorMsg, tags);
    }

    public void formatLog(String type, Map<String, Object> bizObject, String stageName, String errorMsg, String... tags) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("spanId", OpenTracing.getSpanId(bizObject));
        logMap.put("scene", OpenTracing.getBizScene(bizObject));
        logMap.put("type", type);
        logMap.put("identifier", OpenTracing.getIdentifier(bizObject));
        // Stage name, error message and tags are added only when present, so a plain onStart line
        // carries just the four base keys, whose values may themselves be null.
        if (!TextUtils.isEmpty(stageName)) {
            logMap.put("stageName", stageName);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            logMap.put("errorMsg", errorMsg);
        }
        if(tags != null && tags.length > 0 ) {
            logMap.put("tags", Arrays.toString(tags));
        }
        // HashMap keeps no key order, so the order of fields in the line can vary.
        MessageLog.e("MPM_SpanLog", logMap.toString());
    }
}
