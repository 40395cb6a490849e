/*
 * Holds one full-link log record: fixed report fields, plus a mutable colored flag and a mutable
 * tileExt map. toMap turns them into a fastjson JSONObject with fixed keys, nests ext under "ext",
 * and merges tileExt entries into the top level. putExtra is the way to grow tileExt, and it
 * creates the map on first use. equals and hashCode cover every constructor field, including
 * tileExt and colored, so a record's hash changes after putExtra or a change to isColored.
 */
package com.taobao.taobao.message.monitor.log

import com.alibaba.fastjson.JSONObject

/**
 * FullLinkLog
 * - 全链路日志，toMap() 输出上报字段，tileExt 中的键值会平铺合入结果
 */
class FullLinkLog(
    val logId: String,
    val typeId: Int,
    val usrId: String,
    val tcid: String,
    val srvid: String?,
    val tctp: String,
    val stctp: String,
    val stepId: String,
    val parent: String,
    val code: String,
    val direction: Int,
    val sdkVersion: String,
    val deviceId: String,
    val appKey: String,
    val appVersion: String,
    val ttime: Long,
    val ext:Map<String,String>? = null ,
    var tileExt: MutableMap<String,Any>? = null,
    private var colored: Boolean = false,
) : LogItem {
  override fun getId(): String {
    return logId
  }

  override fun isColoredFlag(): Boolean {
    return colored
  }

  /**
   * Public read-write view of the private colored field; isColoredFlag reads the same field, so a
   * value set here is what the LogItem side reports.
   */
  var isColored: Boolean
    get() = colored
    set(value) { colored = value }

  /**
   * The key is the same constant for every instance, whatever the colored value is.
   */
  override fun getColoredKey(): String {
    return "is_colored"
  }

  /**
   * On the first call tileExt is null and a new map is created; after that, putting an existing
   * key replaces its earlier value.
   */
  fun putExtra(key: String, value: Any) {
    if (tileExt == null){
      tileExt = mutableMapOf()
    }
    tileExt!![key] = value
  }

  /**
   * Builds a new JSONObject on each call and never returns null, although the type allows it; a
   * null srvid is written as an empty string.
   */
  override fun toMap(): MutableMap<String, Any>? {
    val map = JSONObject().apply {
      put("typeId", typeId)
      put("usrId", usrId)
      put("tcid", tcid)
      put("srvid", srvid ?: "")
      // ultime comes from the clock when toMap runs, so two calls on one record give different
      // values, while ttime stays fixed.
      put("ultime", System.currentTimeMillis())
      put("sdkVersion", sdkVersion)
      put("deviceId", deviceId)
      put("appKey", appKey)
      put("appVersion", appVersion)
      put("tctp", tctp)
      put("stctp", stctp)
      put("stepId", stepId)
      put("parent", parent)
      put("code", code)
      // The direction field is reported under the short key "dt".
      put("dt", direction)
      put("ttime", ttime)
      // When ext is null the "ext" key is left out entirely, rather than written as null.
      ext?.let { put("ext", ext) }
      // tileExt 的键值直接平铺到顶层
      tileExt?.let { putAll(it) }
    }
    // putAll from tileExt runs after every fixed key, so a tileExt entry such as code=E1 replaces
    // the code value written above.
    return map
  }

  /**
   * Two records are equal only when all nineteen fields match; ext and tileExt are compared by map
   * contents, and a null map differs from an empty one.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FullLinkLog) return false

    if (logId != other.logId) return false
    if (typeId != other.typeId) return false
    if (usrId != other.usrId) return false
    if (tcid != other.tcid) return false
    if (srvid != other.srvid) return false
    if (tctp != other.tctp) return false
    if (stctp != other.stctp) return false
    if (stepId != other.stepId) return false
    if (parent != other.parent) return false
    if (code != other.code) return false
    if (direction != other.direction) return false
    if (sdkVersion != other.sdkVersion) return false
    if (deviceId != other.deviceId) return false
    if (appKey != other.appKey) return false
    if (appVersion != other.appVersion) return false
    if (ttime != other.ttime) return false
    if (ext != other.ext) return false
    if (tileExt != other.tileExt) return false
    if (colored != other.colored) return false

    return true
  }

  /**
   * Folds the same fields in the same order as equals with a multiplier of 31; null srvid, ext or
   * tileExt add 0, and colored adds 1 or 0.
   */
  override fun hashCode(): Int {
    var result = logId.hashCode()
    result = 31 * result + typeId
    result = 31 * result + usrId.hashCode()
    result = 31 * result + tcid.hashCode()
    result = 31 * result + (srvid?.hashCode() ?: 0)
    result = 31 * result + tctp.hashCode()
    result = 31 * result + stctp.hashCode()
    result = 31 * result + stepId.hashCode()
    result = 31 * result + parent.hashCode()
    result = 31 * result + code.hashCode()
    result = 31 * result + direction
    result = 31 * result + sdkVersion.hashCode()
    result = 31 * result + deviceId.hashCode()
    result = 31 * result + appKey.hashCode()
    result = 31 * result + appVersion.hashCode()
    result = 31 * result + ttime.hashCode()
    result = 31 * result + (ext?.hashCode() ?: 0)
    result = 31 * result + (tileExt?.hashCode() ?: 0)
    result = 31 * result + (if (colored) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "FullLinkLog(logId=$logId, typeId=$typeId, usrId=$usrId, tcid=$tcid, srvid=$srvid, tctp=$tctp, stctp=$stctp, stepId=$stepId, parent=$parent, code=$code, direction=$direction, sdkVersion=$sdkVersion, deviceId=$deviceId, appKey=$appKey, appVersion=$appVersion, ttime=$ttime, ext=$ext, tileExt=$tileExt, isColored=$colored)"
  }

}
