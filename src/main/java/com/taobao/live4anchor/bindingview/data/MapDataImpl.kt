/*
 * Wraps a string-keyed mutable map as BindingData by delegation, so changes reach the original
 * map.
 */
package com.taobao.live4anchor.bindingview.data

private class MapDataImpl(
    private val impl: MutableMap<String, Any?>
) : BindingData, MutableMap<String, Any?> by impl

fun MutableMap<String, Any?>.toBindingData(): BindingData {
    return MapDataImpl(this)
}
