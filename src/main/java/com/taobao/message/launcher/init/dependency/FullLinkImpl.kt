/*
 * Forwards full-link tracing points from the message SDK to the monitor adapter held by
 * ConfigManager. Each commit method copies the point's fields into a FullLinkParam with local
 * monitoring turned on, and uses the account's userId when the point carries no usrId of its own.
 * Message, conversation and login points also put their infos into a tile-ext map (message points
 * add their index too). When their code is anything other than "1000", they also report a
 * MonitorErrorParam whose module comes from getModule. Relation points always send "-2" in place
 * of their tctp and never report an error. Null points are only logged, and nothing is sent if
 * ConfigManager has no monitor adapter.
 */
package com.taobao.message.launcher.init.dependency

import android.text.TextUtils

import com.taobao.message.account.AccountContainer
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.provider.FullLinkParam
import com.taobao.message.kit.provider.MonitorErrorParam
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.messagesdk.host.IFullLink
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkConvPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkLoginPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint

class FullLinkImpl(identifier: String) : IFullLink {

    /**
     * Resolved once, at construction, from the account registered under identifier. It is null
     * when there is no such account or the account has no userId, and later account changes are
     * not picked up.
     */
    private val userId: String? = AccountContainer.getInstance().getAccount(identifier)?.userId?.toString()

    override fun commitFullLinkMsgData(maps: FullLinkMsgPoint?) {
        maps?.let {
            // Built fresh on each call, and only non-null infos and index values go in, so the map
            // is empty when both are null.
            var tileExt = mutableMapOf<String, Any>()
            it.infos?.let { tileExt["infos"] = it }
            it.index?.let {
                tileExt["index"] = it
            }
            val param = FullLinkParam.Builder(it.typeId, it.tcid, it.tctp, it.stctp, it.stepId, it.parent, it.code, it.direction)
                .userId(it.usrId ?: userId)
                .serverId(it.srvid).deviceId(it.deviceId).appKey(it.appKey).appVersion(it.appVersion).sdkVersion(it.sdkVersion)
                .ext(it.ext).tileExt(tileExt).needLocalMonitor(true).build()
            ConfigManager.getInstance().monitorAdapter?.fullLink(param)
            // "1000" is the only code treated as success. Any other code, including null
            // (TextUtils.equals(null, "1000") is false), also triggers an error report.
            if (!TextUtils.equals(it.code, "1000")) {
                // The whole point's toString() becomes the error message, and the module is "AMP"
                // or "BC" depending on typeId.
                val builder = MonitorErrorParam.Builder(getModule(it.typeId), it.stepId, it.code, it.toString())
                val tcid = it.tcid
                // The error report carries the field userId rather than the point's usrId.
                val errorParam = builder.traceId(tcid).userId(userId).build()
                ConfigManager.getInstance().monitorAdapter?.monitorError(errorParam)
            }
        } ?: MessageLog.e("FullLinkImpl", "commitFullLinkMsgData is null")
    }

    override fun commitFullLinkRelationData(relationPoint: FullLinkRelationPoint?) {
        relationPoint?.also {
            // Every non-null relation point is written to the log at error level before it is
            // sent.
            MessageLog.e("FullLinkImpl", "commitFullLinkRelationData($relationPoint)")
            val param = FullLinkParam
                .Builder(it.typeId, it.tcid, "-2", it.stctp, it.stepId, it.parent, it.code, it.direction)
                .userId(it.usrId ?: userId)
                .serverId(it.srvid)
                .deviceId(it.deviceId).appKey(it.appKey).appVersion(it.appVersion)
                .sdkVersion(it.sdkVersion).ext(it.ext)
                .needLocalMonitor(true)
                .build()
            ConfigManager.getInstance().monitorAdapter?.fullLink(param)
        } ?: MessageLog.e("FullLinkImpl", "commitFullLinkRelationData data is null")
    }

    override fun commitFullLinkConvData(convPoint: FullLinkConvPoint?) {
        convPoint?.let {
            var tileExt = mutableMapOf<String, Any>()
            it.infos?.let { tileExt["infos"] = it }
            val param = FullLinkParam.Builder(it.typeId, it.tcid, it.tctp, it.stctp, it.stepId, it.parent, it.code, it.direction)
                .userId(it.usrId ?: userId)
                .serverId(it.srvid)
                .deviceId(it.deviceId).appKey(it.appKey).appVersion(it.appVersion)
                .sdkVersion(it.sdkVersion).ext(it.ext)
                .tileExt(tileExt)
                .needLocalMonitor(true).build()
            ConfigManager.getInstance().monitorAdapter?.fullLink(param)
            // Same success rule as message points: any code other than "1000" is also reported as
            // an error.
            if (!TextUtils.equals(it.code, "1000")) {
                val builder = MonitorErrorParam.Builder(getModule(it.typeId), it.stepId, it.code, it.toString())
                val tcid = it.tcid
                val errorParam = builder.traceId(tcid).userId(userId).build()
                ConfigManager.getInstance().monitorAdapter?.monitorError(errorParam)
            }
        } ?: MessageLog.e("FullLinkImpl", "commitFullLinkConvData data is null")
    }

    override fun commitFullLinkLoginData(loginPoint: FullLinkLoginPoint?) {
        loginPoint?.let {
            val tileExt = mutableMapOf<String, Any>()
            // Login points put only infos into the tile-ext map; there is no index here.
            it.infos?.let { tileExt["infos"] = it }
            val param =
                FullLinkParam.Builder(it.typeId, it.tcid, it.tctp, it.stctp, it.stepId, it.parent, it.code, it.direction)
                    .userId(it.usrId ?: userId)
                    .serverId(it.srvid)
                    .deviceId(it.deviceId)
                    .appKey(it.appKey)
                    .appVersion(it.appVersion)
                    .sdkVersion(it.sdkVersion).ext(it.ext)
                    .tileExt(tileExt).needLocalMonitor(true).build()
            ConfigManager.getInstance().monitorAdapter?.fullLink(param)
            // Same success rule: any code other than "1000" also raises a monitor error with the
            // trace id set from tcid.
            if (!TextUtils.equals(it.code, "1000")) {
                val builder = MonitorErrorParam.Builder(getModule(it.typeId), it.stepId, it.code, it.toString())
                val tcid = it.tcid
                val errorParam = builder.traceId(tcid).userId(userId).build()
                ConfigManager.getInstance().monitorAdapter?.monitorError(errorParam)
            }
        } ?: MessageLog.e("FullLinkImpl", "commitFullLinkLoginData data is null")
    }

    /**
     * typeId 4 maps to "AMP"; every other value, for example 1, maps to "BC".
     */
    private fun getModule(typeId: Int): String {
        return if (typeId == 4) "AMP" else "BC"
    }
}
