/*
 * Carries one trace entry as a DragParam, exposing userId as its userKey.
 */
package com.taobao.taobao.message.monitor.log

class TraceKey(
  val type: Int,
  val name: String?,
  val userId: String,
  val timestamp: Long,
  val duration: Long,
  override val extra: String?
): DragParam {

  override val userKey: String
    get() = userId
}
