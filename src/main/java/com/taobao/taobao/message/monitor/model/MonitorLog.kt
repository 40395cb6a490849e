/*
 * Holds one monitoring record: its identity, user, module and point, app and device details, and
 * optional login, network, environment and state flags. It serves as an ILog for coloring and id
 * lookup. toUploadJson flattens the record into a fastjson map for upload. equals and hashCode
 * compare every constructor property, including the mutable isColored flag.
 */
package com.taobao.taobao.message.monitor.model

import com.alibaba.fastjson.JSONObject

class MonitorLog(val logId: String,
                 val time: Long,
                 val logType: Int,
                 val usrId: String,
                 val module: String,
                 val point: String,
                 val value: Map<String, Any?>?,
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
                 var isColored: Boolean = false) : ILog {

    fun toUploadJson(): Map<String, Any?> {
        // fastjson's JSONObject is itself a Map<String, Object>, so it can be returned directly as
        // the upload map.
        val map = JSONObject()
        map["logId"] = logId
        map["ttime"] = time
        map["logType"] = logType
        map["usrId"] = usrId
        map["module"] = module
        map["point"] = point
        // When value is null, the output has no errorCode, errorMsg or value keys at all.
        value?.run {
            // containsKey is used instead of a null check, so a key that is present but mapped to
            // null is still copied as a null entry.
            if (containsKey("errorCode")) {
                map["errorCode"] = this["errorCode"]
            }
            if (containsKey("errorMsg")) {
                map["errorMsg"] = this["errorMsg"]
            }
            // Error fields are lifted to the top level and stripped from the nested map; e.g.
            // {errorCode=500, a=1} gives errorCode=500 and value={a=1}. A map with only error keys
            // still yields an empty value map.
            val filter = filter { (k, _) -> !"errorCode".equals(k) && !"errorMsg".equals(k) }
            map["value"] = filter
        }
        map["deviceId"] = deviceId
        map["appKey"] = appKey
        map["appVersion"] = appVersion
        map["sdkVersion"] = sdkVersion
        map["osVer"] = osVer
        map["devVer"] = devVer
        // Null optional ints are left out of the output entirely instead of being written as null.
        login?.run { map["login"] = this }
        net?.run { map["net"] = this }
        env?.run { map["env"] = this }
        // Nullable booleans are encoded as 1 or 0 and are omitted when null.
        mtop?.run { map["mtop"] = if (this) 1 else 0 }
        accs?.run { map["accs"] = if (this) 1 else 0 }
        foreground?.run { map["foreground"] = if (this) 1 else 0 }
        return map
    }

    override fun isColor(): Boolean {
        return isColored
    }

    override fun logId(): String {
        return logId
    }

    /**
     * Returns a fixed key name shared by all MonitorLog instances, whatever their field values.
     */
    override fun getColorKey(): String {
        return "is_colored"
    }

    /**
     * Compares by value over all twenty properties; the value map is compared by its entries.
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
        if (isColored != other.isColored) return false

        return true
    }

    /**
     * Combines the same properties that equals compares, using a 31 multiplier, so equal logs hash
     * equally; null fields add 0.
     */
    override fun hashCode(): Int {
        var result = logId.hashCode()
        result = 31 * result + time.hashCode()
        // logType is already an Int, so it is added directly without hashCode.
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
        result = 31 * result + (login ?: 0)
        result = 31 * result + (net ?: 0)
        result = 31 * result + (env ?: 0)
        result = 31 * result + (mtop?.hashCode() ?: 0)
        result = 31 * result + (accs?.hashCode() ?: 0)
        result = 31 * result + (foreground?.hashCode() ?: 0)
        // isColored adds 1 or 0, which keeps the hash consistent with equals comparing that flag.
        result = 31 * result + (if (isColored) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "MonitorLog(logId=$logId, time=$time, logType=$logType, usrId=$usrId, module=$module, point=$point, value=$value, deviceId=$deviceId, appKey=$appKey, appVersion=$appVersion, sdkVersion=$sdkVersion, osVer=$osVer, devVer=$devVer, login=$login, net=$net, env=$env, mtop=$mtop, accs=$accs, foreground=$foreground, isColored=$isColored)"
    }
}
