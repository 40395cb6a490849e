/*
 * Exposes rawData as BindingData by wrapping it, so reads and writes reach rawData itself.
 */
package com.taobao.live4anchor.bindingview.view

import com.taobao.live4anchor.bindingview.data.BindingData
import com.taobao.live4anchor.bindingview.data.toBindingData

fun BindingView.asBindingData(): BindingData {
    return (this.rawData as MutableMap<String, Any?>).toBindingData()
}
