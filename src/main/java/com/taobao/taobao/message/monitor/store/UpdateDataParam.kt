/*
 * Describes one update: set column updateKey to value on the row with logId.
 */
package com.taobao.taobao.message.monitor.store

data class UpdateDataParam(
    val logId: String,
    val updateKey: String,
    val value: Any
)
