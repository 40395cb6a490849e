package com.taobao.taobao.message.monitor.store

/**
 * Nullable booleans in the INTEGER columns of the monitor tables: -1 for null, 1 for true, 0 for
 * false.
 */
internal object BasePreStat {

    fun encodeBoolean(value: Boolean?): Int = when (value) {
        null -> -1
        true -> 1
        false -> 0
    }

    fun decodeBoolean(value: Int): Boolean? = when (value) {
        -1 -> null
        else -> value == 1
    }
}
