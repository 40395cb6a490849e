/*
 * Shared base that decides whether to trace, and attaches a newly generated trace id to an
 * extension map when tracing applies.
 */
package com.taobao.taobao.message.monitor.trace

import com.taobao.taobao.message.monitor.MonitorUtils
import com.taobao.taobao.message.monitor.filter.TraceIdFilter
import com.taobao.taobao.message.monitor.filter.UserFilter

abstract class BaseTraceProcessor(private val userId:String) {

    protected fun shouldTrace(traceId: String): Boolean {
        return UserFilter.isWhiteListed(userId) || TraceIdFilter.isTraceIdColored(traceId)
    }

    protected fun addTraceId(ext: Map<String, Any>?): Map<String, Any> {
        val traceId = MonitorUtils.newTraceId()
        if (!shouldTrace(traceId)) {
            // When tracing does not apply, the caller's own map is returned, or a new empty map in
            // place of null.
            return ext ?: mutableMapOf()
        }
        return mutableMapOf<String, Any>().apply {
            ext?.let {
                putAll(it)
            }
            // The caller's map is copied, not changed, and the id gets a leading underscore, so id
            // abc is stored as _abc.
            put("trace_id", "_$traceId")
        }
    }


}
