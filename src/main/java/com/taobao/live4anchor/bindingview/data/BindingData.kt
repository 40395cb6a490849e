/*
 * Mutable string-keyed map; getObject converts a nested value to BindingData or null.
 */
package com.taobao.live4anchor.bindingview.data

sealed interface BindingData: DataMapBase, MutableMap<String, Any?> {

    fun getObject(key: String): BindingData? {
        return get(key).toBindingDataOrNull()
    }
}
