/*
 * Small shared helpers: a class-name tag capped at MAX_COUNT characters and a check that a map
 * holds every entry of a filter map.
 */
package com.taobao.tixel.himalaya.business.base

const val MAX_COUNT = 50

val Any.TAG: String
    get() = if (!javaClass.isAnonymousClass) {
        val simpleName = javaClass.simpleName
        if (simpleName.length > MAX_COUNT) {
            simpleName.substring(0, MAX_COUNT)
        } else simpleName
    } else {
        val name = javaClass.name
        if (name.length > MAX_COUNT) {
            // Anonymous classes keep the last 50 characters of the full name, e.g. a 60-character
            // name keeps characters 10 through 59, while named classes keep the first 50 of the
            // simple name.
            name.substring(name.length - MAX_COUNT, name.length)
        } else name
    }

fun <K, V> Map<K, V>.match(filter: Map<K, V>): Boolean {
    if (filter.isEmpty()) {
        return true
    }

    // Ensure all filter's couples equal to target's
    filter.forEach { (k, v) ->
        if (get(k) != v) {
            return false
        }
    }

    return true
}
