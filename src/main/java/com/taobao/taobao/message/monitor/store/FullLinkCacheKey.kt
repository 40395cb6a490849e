/*
 * Cache key for link data built from a type id, a user id, a trace type and a sub trace type.
 * equals and hashCode compare and hash exactly these four values, so keys built from the same
 * values find the same hash map entry.
 */
package com.taobao.taobao.message.monitor.store

/**
 * funtion: 链路数据缓存键
 */
class FullLinkCacheKey(private val typeId: Int, private val userId: String, tctp: String, private val subTraceType: String) {

    private val traceType : String

    init {
        traceType = tctp
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as FullLinkCacheKey

        if (typeId != other.typeId) {
            return false
        }

        if (userId != other.userId) {
            return false
        }

        if (traceType != other.traceType) {
            return false
        }

        if (subTraceType != other.subTraceType) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // The fields are combined in the same order equals checks them, each step multiplying by
        // 31 with Int wraparound; two keys differing only by 1 in typeId end up differing by 31^3
        // = 29791.
        var result = typeId
        result = 31 * result + userId.hashCode()
        result = 31 * result + traceType.hashCode()
        result = 31 * result + subTraceType.hashCode()
        return result
    }

    override fun toString(): String {
        return "FullLinkCacheKey(typeId=$typeId, userId=$userId, tctp=$traceType, stctp=$subTraceType)"
    }


}
