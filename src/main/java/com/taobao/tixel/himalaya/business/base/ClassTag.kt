package com.taobao.tixel.himalaya.business.base

/** The log tag of [obj]: its class name, as [TAG] gives it. */
fun classTag(obj: Any): String = obj.TAG

/** The log tag of the receiver, as [TAG] gives it. */
val Any.classTag: String
    get() = TAG
