/*
 * Converts any value to BindingData: existing BindingData passes through, string-keyed maps are
 * wrapped, and everything else yields null.
 */
package com.taobao.live4anchor.bindingview.data

fun Any?.toBindingDataOrNull(): BindingData? {
    if (this == null) return null
    return when (this) {
        is BindingData -> this
        is MutableMap<*, *> -> {
            if (keys.all { it is String }) (this as MutableMap<String, Any?>).toBindingData()
            else null
        }
        else -> null
    }
}
