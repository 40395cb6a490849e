/*
 * Holds one monitoring record and flattens it into a fastjson JSONObject for reporting. toMap
 * lifts errorCode and errorMsg out of the value map to the top level and nests every other value
 * entry under "value". The nullable environment fields are left out when null, and the Boolean
 * ones are written as 1 or 0. colored is the only mutable state; it shares the "is_colored" key,
 * and equals and hashCode include it.
 */
package com.taobao.taobao.message.monitor.log

import android.text.TextUtils

import com.alibaba.fastjson.JSONObject

/**
 * time is reported under the key "ttime"; when value is null, none of "value", "errorCode" or
 * "errorMsg" appear in the output.
 */
class MonitorLog(
  val logId: String,
  val time: Long,
  val logType: Int,
  val usrId: String,
  val module: String,
  val point: String,
  val value: Map<String,Any>?,
  val deviceId: String,
  val appKey: String,
  val appVersion: String,
  val sdkVersion: String,
  val osVer: String,
  val devVer: String,
  val login: Int?,
  val net: Int?,
  val env: Int?,
  val mtop: Boolean?,
  val accs: Boolean?,
  val foreground: Boolean?,
  private var colored: Boolean = false,
) : LogItem {
  override fun getId(): String {
    return logId
  }

  override fun isColoredFlag(): Boolean {
    return colored
  }

  var isColored: Boolean
    get() = colored
    set(value) { colored = value }

  override fun getColoredKey(): String {
    return "is_colored"
  }

  /**
   * Returns a new JSONObject on each call and never null; the key order follows the put calls
   * below.
   */
  override fun toMap(): MutableMap<String, Any>? {
    val map = JSONObject().apply {
      put("logId", logId)
      put("ttime", time)
      put("logType", logType)
      put("usrId", usrId)
      put("module", module)
      put("point", point)
      // errorCode/errorMsg 提到顶层，其余键值放入 value
      value?.apply {
        // Inside this block, this is the value map, while put still goes to the outer JSONObject,
        // because a read-only Map has no put.
        if (this.containsKey("errorCode")) {
          put("errorCode", this["errorCode"])
        }
        if (this.containsKey("errorMsg")) {
          put("errorMsg", this["errorMsg"])
        }
        // Example: value {errorCode=500, errorMsg=timeout, cost=12} gives top-level errorCode=500
        // and errorMsg=timeout, and value={cost=12}; an empty value map still writes an empty
        // "value" map.
        val mapValue = mutableMapOf<String,Any>()
        for ((k, v) in this) {
          // TextUtils.equals compares by string content and accepts nulls, so only the two exact
          // key names are left out.
          if (!TextUtils.equals("errorCode",k) && !TextUtils.equals("errorMsg",k)) {
            mapValue[k] = v
          }
        }
        put("value", mapValue)
      }
      put("deviceId", deviceId)
      put("appKey", appKey)
      put("appVersion", appVersion)
      put("sdkVersion", sdkVersion)
      put("osVer", osVer)
      put("devVer", devVer)
      // login, net and env are written only when non-null, so the receiver sees a missing key
      // rather than a null.
      if (login != null){
        put("login", login)
      }
      if (net != null){
        put("net", net)
      }
      if (env != null){
        put("env", env)
      }
      // true is sent as 1 and false as 0; null leaves the key out, so three states stay distinct.
      if (mtop != null){
        put("mtop", if(mtop) 1 else 0)
      }
      if (accs != null){
        put("accs", if (accs) 1 else 0)
      }
      if (foreground != null){
        put("foreground", if (foreground) 1 else 0)
      }
    }
    return map
  }

  /**
   * Equality needs all twenty fields to match; value is compared by map contents, and nullable
   * fields match only when both are null or both hold equal values.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MonitorLog) return false

    if (logId != other.logId) return false
    if (time != other.time) return false
    if (logType != other.logType) return false
    if (usrId != other.usrId) return false
    if (module != other.module) return false
    if (point != other.point) return false
    if (value != other.value) return false
    if (deviceId != other.deviceId) return false
    if (appKey != other.appKey) return false
    if (appVersion != other.appVersion) return false
    if (sdkVersion != other.sdkVersion) return false
    if (osVer != other.osVer) return false
    if (devVer != other.devVer) return false
    if (login != other.login) return false
    if (net != other.net) return false
    if (env != other.env) return false
    if (mtop != other.mtop) return false
    if (accs != other.accs) return false
    if (foreground != other.foreground) return false
    if (colored != other.colored) return false

    return true
  }

  /**
   * Same fields and order as equals with a multiplier of 31; null fields add 0 and colored adds 1
   * or 0.
   */
  override fun hashCode(): Int {
    var result = logId.hashCode()
    result = 31 * result + time.hashCode()
    result = 31 * result + logType
    result = 31 * result + usrId.hashCode()
    result = 31 * result + module.hashCode()
    result = 31 * result + point.hashCode()
    result = 31 * result + (value?.hashCode() ?: 0)
    result = 31 * result + deviceId.hashCode()
    result = 31 * result + appKey.hashCode()
    result = 31 * result + appVersion.hashCode()
    result = 31 * result + sdkVersion.hashCode()
    result = 31 * result + osVer.hashCode()
    result = 31 * result + devVer.hashCode()
    result = 31 * result + (login?.hashCode() ?: 0)
    result = 31 * result + (net?.hashCode() ?: 0)
    result = 31 * result + (env?.hashCode() ?: 0)
    result = 31 * result + (mtop?.hashCode() ?: 0)
    result = 31 * result + (accs?.hashCode() ?: 0)
    result = 31 * result + (foreground?.hashCode() ?: 0)
    result = 31 * result + (if (colored) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "MonitorLog(logId=$logId, time=$time, logType=$logType, usrId=$usrId, module=$module, point=$point, value=$value, deviceId=$deviceId, appKey=$appKey, appVersion=$appVersion, sdkVersion=$sdkVersion, osVer=$osVer, devVer=$devVer, login=$login, net=$net, env=$env, mtop=$mtop, accs=$accs, foreground=$foreground, isColored=$colored)"
  }
}
