/*
 * Reads typed values out of an action's data when that data is a Map, returning null, 0 or false
 * instead of throwing. The top-level functions accept a null action, the Action extensions
 * delegate to them, and each extension gets its own JvmName so Java sees distinct names.
 */
@file:JvmName("ActionExtKt")

package com.taobao.message.lab.comfrm.ext

import com.taobao.message.lab.comfrm.core.Action

/** Reads a value of an action's data when the data is a Map; null (0, false) when absent. */
private fun getObjectFromData(action: Action?, key: String): Any? = (action?.data as? Map<*, *>)?.get(key)

fun <T> getObjectFromData(action: Action?, key: String, type: Class<T>): T? {
    val value = getObjectFromData(action, key)
    // isInstance is false for null, so an absent key and a value of another type both give null.
    return if (type.isInstance(value)) type.cast(value) else null
}

fun getStringFromData(action: Action?, key: String): String? = getObjectFromData(action, key)?.toString()

fun getIntFromData(action: Action?, key: String): Int {
    val value = getObjectFromData(action, key)
    // A String is parsed, so "12" gives 12 but "12a" or "" gives 0. A Double 3.9 truncates to 3.
    return when (value) {
        is Number -> value.toInt()
        is String -> value.toIntOrNull() ?: 0
        else -> 0
    }
}

fun getBooleanFromData(action: Action?, key: String): Boolean {
    val value = getObjectFromData(action, key)
    // toBoolean is true only for "true" in any letter case, so "yes" or "1" gives false.
    return when (value) {
        is Boolean -> value
        is String -> value.toBoolean()
        else -> false
    }
}

@JvmName("objectFromData")
fun <T> Action.getObjectFromData(key: String, type: Class<T>): T? = getObjectFromData(this, key, type)

@JvmName("stringFromData")
fun Action.getStringFromData(key: String): String? = getStringFromData(this, key)

@JvmName("intFromData")
fun Action.getIntFromData(key: String): Int = getIntFromData(this, key)

@JvmName("booleanFromData")
fun Action.getBooleanFromData(key: String): Boolean = getBooleanFromData(this, key)
