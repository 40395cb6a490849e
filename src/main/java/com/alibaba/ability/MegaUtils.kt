package com.alibaba.ability

/**
 * Typed reads of the loosely typed maps that abilities get as input: a value of another type than
 * asked for, or a missing one, gives the caller's default.
 */
object MegaUtils {

    /** Strings as they are, numbers and booleans as their text. */
    @JvmStatic
    fun getStringValue(data: Map<String, Any?>?, key: String, defaultValue: String?): String? {
        return when (val value = data?.get(key)) {
            is String -> value
            is Number, is Boolean -> value.toString()
            else -> defaultValue
        }
    }

    /** Numbers as Int, and strings that hold a whole number. */
    @JvmStatic
    fun getIntValue(data: Map<String, Any?>?, key: String, defaultValue: Int?): Int? {
        return when (val value = data?.get(key)) {
            is Number -> value.toInt()
            is String -> value.trim().toIntOrNull() ?: defaultValue
            else -> defaultValue
        }
    }

    @JvmStatic
    fun getMapValue(data: Map<String, Any?>?, key: String): Map<String, Any?>? {
        @Suppress("UNCHECKED_CAST")
        return data?.get(key) as? Map<String, Any?>
    }
}
