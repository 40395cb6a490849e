/*
 * Decides whether a full-link operation is colored, by user whitelist or by trace id. When it is,
 * traceIdColored returns a copy of the caller's APM arguments with a fresh trace id added;
 * subclasses call it at the first step of an operation.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.taobao.message.monitor.MonitorUtil
import com.taobao.taobao.message.monitor.color.TraceIdFullLinkColorStrategy
import com.taobao.taobao.message.monitor.color.WhiteListColorStrategy

abstract class AbsFullLinkHelper(private val userId: String) {

    protected fun isColored(traceId: String): Boolean {
        return WhiteListColorStrategy.isWhiteListColored(userId) ||
                TraceIdFullLinkColorStrategy.isTraceIdColored(traceId)
    }

    /**
     * 根据traceId是否命中染色规则，决定APM多链打印是否生效
     * @param args apm参数
     * @return 需要改变的APM参数
     */
    protected fun traceIdColored(args: Map<String, Any>?): Map<String, Any> {
        // A new id is generated on every call, and the coloring check uses that same value.
        val traceId = MonitorUtil.uuidGenerator()
        return if (isColored(traceId)) {
            val result: MutableMap<String, Any> = mutableMapOf()
            args?.run { result.putAll(this) }
            // The stored value has a leading underscore, and callers detect coloring by whether
            // the trace_id key is present.
            result.put("trace_id", "_$traceId")
            result
        } else {
            // When the call is not colored, the caller's own map is returned, not a copy, and null
            // becomes an empty map.
            args ?: mutableMapOf()
        }
    }

}
