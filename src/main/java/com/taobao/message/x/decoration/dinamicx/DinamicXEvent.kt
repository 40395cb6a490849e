/*
 * Carries an event type with an optional DXEvent and optional arguments.
 */
package com.taobao.message.x.decoration.dinamicx

import com.taobao.android.dinamicx.expression.event.DXEvent

data class DinamicXEvent(val eventType : String,val event : DXEvent?, val args: Array<Any?>?)
