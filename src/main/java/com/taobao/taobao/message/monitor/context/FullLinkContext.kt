/*
 * Holds the identifying fields of one full-link trace as a value object. Its eight private fields
 * are set either to defaults or all at once by the full constructor. They are compared and hashed
 * field by field and printed in full by toString. FullLinkContextPropagator stores instances per
 * runnable and puts them into a thread-local.
 */
package com.taobao.taobao.message.monitor.context

/**
 * 全链路上下文
 */
class FullLinkContext {
    /**
     * Defaults are -1 for typeId, empty strings for the text fields, persistence on and local
     * monitoring off. The class has no setters, so values are only ever set by the second
     * constructor.
     */
    private var typeId = -1
    private var traceType = ""
    private var subTraceType = ""
    private var traceId = ""
    private var lastStepId = ""
    private var userId = ""
    private var needPersistence = true
    private var needLocalMonitor = false

    constructor()

    constructor(
        typeId: Int,
        traceType: String,
        subTraceType: String,
        traceId: String,
        lastStepId: String,
        userId: String,
        needPersistence: Boolean,
        needLocalMonitor: Boolean
    ) {
        this.typeId = typeId
        this.traceType = traceType
        this.subTraceType = subTraceType
        this.traceId = traceId
        this.lastStepId = lastStepId
        this.userId = userId
        this.needPersistence = needPersistence
        this.needLocalMonitor = needLocalMonitor
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FullLinkContext) return false

        // Compares all eight fields, the same set hashCode uses, so two contexts built from the
        // same arguments are equal and hash alike.
        return typeId == other.typeId
                && traceType == other.traceType
                && subTraceType == other.subTraceType
                && traceId == other.traceId
                && lastStepId == other.lastStepId
                && userId == other.userId
                && needPersistence == other.needPersistence
                && needLocalMonitor == other.needLocalMonitor

    }

    override fun hashCode(): Int {
        // Folds the same eight fields as equals with the multiply-by-31 scheme, counting booleans
        // as 1 or 0; Int overflow simply wraps around.
        var result = typeId
        result = 31 * result + traceType.hashCode()
        result = 31 * result + subTraceType.hashCode()
        result = 31 * result + traceId.hashCode()
        result = 31 * result + lastStepId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + (if (needPersistence) 1 else 0)
        result = 31 * result + (if (needLocalMonitor) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "FullLinkContext(typeId=$typeId, traceType=$traceType, subTraceType=$subTraceType, traceId=$traceId, lastStepId=$lastStepId, userId=$userId, needPersistence=$needPersistence, needLocalMonitor=$needLocalMonitor)"
    }


}
