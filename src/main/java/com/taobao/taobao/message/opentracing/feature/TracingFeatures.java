/*
 * Collects which tracing features a span wants and turns them into entries for its biz object.
 * enable records a value for TLOG, SLS, DP2 or APM and ignores any other key. toMap emits one
 * entry per enabled feature under "mpm_trace_" plus the feature name, and check then looks for
 * that key.
 */
package com.taobao.taobao.message.opentracing.feature;

import java.util.HashMap;
import java.util.Map;

public class TracingFeatures {
    public String tlogValue = null;
    public String slsValue = null;
    public String dp2Value = null;
    public String apmValue = null;

    public static TracingFeatures build() {
        return new TracingFeatures();
    }

    /**
     * The empty string still counts as enabled, because toMap tests for null rather than
     * emptiness.
     */
    public TracingFeatures enable(String key) {
        return enable(key, "");
    }
    public TracingFeatures enable(String key, String value) {
        switch (key) {
            case "TLOG":
                tlogValue = value;
                break;
            case "SLS":
                slsValue = value;
                break;
            case "DP2":
                dp2Value = value;
                break;
            case "APM":
                apmValue = value;
                break;
        }
        return this;
    }

    public static String ofKey(String key) {
        return "mpm_trace_" + key;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (tlogValue != null) {
            map.put(ofKey("TLOG"), tlogValue);
        }
        if (slsValue != null) {
            map.put(ofKey("SLS"), slsValue);
        }
        if (dp2Value != null) {
            map.put(ofKey("DP2"), dp2Value);
        }
        if (apmValue != null) {
            map.put(ofKey("APM"), apmValue);
        }
        return map;
    }

    /**
     * Only the key's presence matters: enable("SLS") yields mpm_trace_SLS mapped to an empty
     * value, and check("SLS", map) is then true.
     */
    public static boolean check(String key, Map<String, Object> map) {
        return map != null && map.containsKey(ofKey(key));
    }
}
