/*
 * Represents one full-link trace record and flattens it into the map that is uploaded. Most fields
 * are fixed at construction, but tileExt, filled lazily through addTileExt, and isColored can
 * change afterward. toUploadJson renames several fields, stamps the upload time and merges tileExt
 * entries at the top level. equals and hashCode cover every field, so two logs that differ only in
 * tileExt or isColored are unequal.
 */
package com.taobao.taobao.message.monitor.model

import com.alibaba.fastjson.JSONObject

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
    val ext: Map<String, String>? = null,
    private var tileExt: MutableMap<String, Any>? = null,
    var isColored: Boolean = false
) : ILog {

    /**
     * Returns the live map, not a copy, so changes made through it show up in later toUploadJson
     * output.
     */
    fun getTileExt() = tileExt

    /**
     * The fastjson JSONObject is itself a Map, so it satisfies the return type directly; a fresh
     * map is built on every call.
     */
    override fun toUploadJson(): Map<String, Any> {
        val uploadMap = JSONObject()
        uploadMap["typeId"] = typeId
        uploadMap["usrId"] = usrId
        uploadMap["tcid"] = tcid
        // A null srvid is uploaded as an empty string, whereas a null ext below is left out
        // entirely.
        uploadMap["srvid"] = srvid ?: ""
        // ultime is taken when this method runs, unlike ttime, which is fixed at construction, so
        // two calls on the same log give different ultime values.
        uploadMap["ultime"] = System.currentTimeMillis()
        uploadMap["sdkVersion"] = sdkVersion
        uploadMap["deviceId"] = deviceId
        uploadMap["appKey"] = appKey
        uploadMap["appVersion"] = appVersion
        uploadMap["tctp"] = tctp
        uploadMap["stctp"] = stctp
        uploadMap["stepId"] = stepId
        uploadMap["parent"] = parent
        uploadMap["code"] = code
        uploadMap["dt"] = direction
        uploadMap["ttime"] = ttime
        ext?.let { uploadMap["ext"] = it }
        // tileExt entries are written last and at the top level, so a matching key replaces the
        // field written above; for example, addTileExt("code", 7) uploads code as 7 instead of the
        // code property.
        tileExt?.let { uploadMap.putAll(it) }
        return uploadMap
    }

    /**
     * Creates the map on first use; adding a key that already exists replaces its earlier value.
     */
    fun addTileExt(key: String, value: Any) {
        if (tileExt == null) tileExt = mutableMapOf()
        tileExt!!.put(key, value)
    }

    override fun logId(): String = logId

    override fun isColor(): Boolean {
        return isColored
    }

    /**
     * Gives the key under which the color flag from isColor is reported.
     */
    override fun getColorKey(): String = "is_colored"

    /**
     * Compares all nineteen constructor properties, including the mutable tileExt and isColored,
     * so a log's equality and hash change after addTileExt or after isColored is set; changing a
     * log while it is a key in a hash-based set or map would strand it.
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
        return isColored == other.isColored
    }

    /**
     * Folds each field in the same order as equals using the multiplier 31; null fields add 0 and
     * isColored adds 1 or 0, which keeps the hash consistent with equals.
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
        result = 31 * result + (if (isColored) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "FullLinkLog(logId=$logId, typeId=$typeId, usrId=$usrId, tcid=$tcid, srvid=$srvid, tctp=$tctp, stctp=$stctp, stepId=$stepId, parent=$parent, code=$code, direction=$direction, sdkVersion=$sdkVersion, deviceId=$deviceId, appKey=$appKey, appVersion=$appVersion, ttime=$ttime, ext=$ext, tileExt=$tileExt, isColored=$isColored)"
    }

}
