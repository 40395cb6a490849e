/*
 * Holds a DinamicX event together with its argument array and runtime context, assigned once in
 * the init block and exposed as read-only properties.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.data

import com.taobao.android.dinamicx.ao
import com.taobao.android.dinamicx.expression.event.DXEvent

/**
 * dinamicx event data wrapper
 **/
class DXEventData(event: DXEvent, args: Array<Any>, runtimeContext: ao) {
    /**
     * the event
     */
    val event: DXEvent
    val args: Array<Any>
    val runtimeContext: ao

    init {
        this.event = event
        this.args = args
        this.runtimeContext = runtimeContext
    }
}
