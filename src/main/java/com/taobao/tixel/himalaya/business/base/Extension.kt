/*
 * Provides a TAG property that gives an object's class name capped at MAX_COUNT characters, and a
 * map check that a map holds every filter entry.
 */
package com.taobao.tixel.himalaya.business.base

const val MAX_COUNT = 50

val Any.TAG: String
    get() {
        return if (!this.javaClass.isAnonymousClass) {
            var name = this.javaClass.simpleName
            if (name.length > MAX_COUNT) {
                name = name.substring(0, MAX_COUNT)
            }
            name
        } else {
            var name = this.javaClass.name
            if (name.length > MAX_COUNT) {
                // Anonymous class names keep their last 50 characters, because the end (such as
                // the $1 suffix) is the part that tells them apart.
                name = name.substring(name.length - MAX_COUNT, name.length)
            }
            name
        }

    }

/**
 * An empty filter always matches; a filter key missing here reads as null, so it matches only a
 * null filter value.
 */
fun <K, V> Map<K, V>.match(filter: Map<K, V>): Boolean {
    if (filter.isNotEmpty()) {
        for ((key, value) in filter) {
            if (this[key] != value) {
                return false
            }
        }
    }
    return true
}
