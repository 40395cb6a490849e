/*
 * Builds the set of trace types a span turns on and renders it as map entries keyed "mpm_trace_"
 * plus the type. TLOG, SLS, DP2 and APM each have one value field; toMap adds a key only for
 * non-null fields, and hasTraceKey tests key presence, not value.
 */
package com.taobao.taobao.message.trace;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控配置
 */
public class TraceConfig {
    public String tlogValue = null;
    public String slsValue = null;
    public String dp2Value = null;
    public String apmValue = null;

    public static TraceConfig create() {
        return new TraceConfig();
    }

    /**
     * 只设置监控type
     */
    public TraceConfig setTypeOnly(String type) {
        // Stores an empty value so the key still appears in toMap and hasTraceKey is true for this
        // type.
        return setValue(type, "");
    }

    public TraceConfig setValue(String type, String value) {
        // Unknown types match no case and change nothing; a null type throws NullPointerException
        // from the string switch.
        switch (type) {
            case "TLOG":
                tlogValue = value;
                break;
            case "DP2":
                dp2Value = value;
                break;
            case "SLS":
                slsValue = value;
                break;
            case "APM":
                apmValue = value;
                break;
        }
        return this;
    }

    public static String traceKey(String type) {
        return "mpm_trace_" + type;
    }

    /**
     * Example: create().setTypeOnly("SLS").setValue("APM", "x").toMap() yields only mpm_trace_SLS
     * and mpm_trace_APM.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> rst = new HashMap<>();
        if (tlogValue != null) {
            rst.put(traceKey("TLOG"), tlogValue);
        }
        if (slsValue != null) {
            rst.put(traceKey("SLS"), slsValue);
        }
        if (dp2Value != null) {
            rst.put(traceKey("DP2"), dp2Value);
        }
        if (apmValue != null) {
            rst.put(traceKey("APM"), apmValue);
        }
        return rst;
    }

    public static boolean hasTraceKey(String type, Map<String, Object> map) {
        return map != null && map.containsKey(traceKey(type));
    }
}
