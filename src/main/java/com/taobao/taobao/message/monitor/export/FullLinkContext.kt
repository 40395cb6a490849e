/*
 * Holds one trace context as a data class whose eight properties are all private vars, defaulting
 * to typeId -1 and persistence on.
 */
package com.taobao.taobao.message.monitor.export

data class FullLinkContext(
    private var typeId: Int = -1,
    private var traceType: String = "",
    private var subTraceType: String = "",
    private var traceId: String = "",
    private var lastStepId: String = "",
    private var userId : String = "",
    private var needPersistence: Boolean = true,
    private var needLocalMonitor: Boolean = false
)
