/*
 * Returns a new trace id, with a leading underscore when tracing applies, which is the same form
 * that addTraceId stores.
 */
package com.taobao.taobao.message.monitor.trace

import com.taobao.taobao.message.monitor.MonitorUtils

class TraceIdHolder(userId: String) : BaseTraceProcessor(userId) {

    fun getPrefixedTraceId(): String {
        val traceId = MonitorUtils.newTraceId()
        return if (shouldTrace(traceId)) "_$traceId" else traceId
    }
}
