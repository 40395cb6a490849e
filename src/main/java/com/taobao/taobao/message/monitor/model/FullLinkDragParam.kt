/*
 * Bundles a typeId, traceType, time range and user for IDragParam; userId and notifyId are exposed
 * only through the overrides.
 */
package com.taobao.taobao.message.monitor.model

class FullLinkDragParam(val typeId : Int, val traceType : String?, private val userId : String, val startTime : Long, val endTime : Long, private val notifyId : String?) : IDragParam {

    override fun getUid(): String {
        return userId
    }

    override fun notifyId(): String? {
        return notifyId
    }

}
