/*
 * Adds a trace id to any extension map, with no check on the input.
 */
package com.taobao.taobao.message.monitor.trace

class GenericTraceProcessor(userId: String) : BaseTraceProcessor(userId) {

    fun buildForGeneric(ext: Map<String, Any>?): Map<String, Any> {
        return addTraceId(ext)
    }
}
