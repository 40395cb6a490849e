/*
 * Tracks push-handling traces in a shared concurrent map keyed by a generated id. startTrace
 * registers a node, traceId and appendArgsForTrace merge extra args into it, and endTraceId
 * reports the outcome and removes the node. Each node reports at most once: traceId commits a
 * failure as soon as an error code arrives, and a later endTraceId only removes the node. When the
 * config value "disablePushShowRateV1" is "1", every method except getMap does nothing, and
 * startTrace still returns a fresh id without storing it.
 */
package com.taobao.taobao.message.linkmonitor

import android.util.Log

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.MsgMonitor
import com.taobao.taobao.message.monitor.MonitorUtil

import java.util.concurrent.ConcurrentHashMap

object PushUtility {

    //args keys
    const val kMPMPushFLArgKeySource = "source"
    const val kMPMPushFLArgKeyFilter  = "filter"
    const val kMPMPushFLArgKeyStyle = "style"
    const val kMPMPushFLArgKeyHitFilter  = "hitFilter"

    //error codes
    const val MPMErrorCodePushFetchConvError = "FetchConvError"
    const val MPMErrorCodePushConvRemindOff = "ConvRemindOff"
    const val MPMErrorCodePushDxViewRendFailed = "DxViewRendFailed"


    //trace id key
    const val kMPMPushFLTraceId = "PushTraceId"

    //trace node identifiers
    const val MPMFLRoadPush_Push_NodeCheckSwitch = "CheckSwitch"
    const val MPMFLRoadPush_Push_NodeFetchConv = "FetchConv"
    const val MPMFLRoadPush_Push_NodeCreateView = "CreateView"
    const val MPMFLRoadPush_Push_NodeBuildModel = "BuildModel"
    const val MPMFLRoadPush_Push_NodeAppPushCenter = "AppPushCenter"
    const val MPMFLRoadPush_Push_NodeShowView = "ShowView"

    /**
     * An entry stays here until endTraceId is called for its id; unknown or null ids are ignored
     * by every lookup.
     */
    private val linkRoadMap: MutableMap<String, LinkNode> = ConcurrentHashMap()

    /**
     * Starts a new trace and returns its id.
     * @param args
     */
    @JvmStatic
    fun startTrace(args: MutableMap<String, String>): String {
        // Each read of the traceId property generates a new uuid.
        val traceId = traceId
        if (downgrade()) {
            return traceId
        }
        // The caller's args map itself is kept in the node, so later merges write into that same
        // map.
        linkRoadMap.put(traceId, LinkNode(traceId, "ModulePush", "RoadPush_Push", args))
        return traceId
    }

    @JvmStatic
    fun traceId(traceId: String?, identifier: String?, errorCode: String?, args: Map<out String, String>?) {
        if (downgrade()) {
            return
        }
        traceId ?: return
        val node = linkRoadMap[traceId] ?: return
        // Args are merged before the reported check, so they are kept even after the node has
        // already reported.
        args?.let {
            node.args.putAll(it)
        }
        if (node.hasReportSuccRate) {
            return
        }
        // Only a non-null errorCode reports here, and it is committed as a failure; a null
        // errorCode just records args.
        if (errorCode != null) {
            node.hasReportSuccRate = true
            val jsonObject = JSON.toJSONString(node.args)
            MessageLog.e("PushUtility", node.linkModuleName + ":" + identifier + ":" + jsonObject)
            MsgMonitor.commitFail(node.linkModuleName, identifier, jsonObject, errorCode, errorCode)
        }
    }

    @JvmStatic
    fun endTraceId(traceId: String?, identifier: String?, errorCode: String?, args: Map<String, String>?, isTtid: Boolean) {
        if (downgrade()) {
            return
        }
        traceId ?: return
        val node = linkRoadMap[traceId] ?: return
        args?.let {
            node.args.putAll(it)
        }
        // The node already reported through traceId(), so it is only removed here.
        if (node.hasReportSuccRate) {
            linkRoadMap.remove(traceId)
            return
        }
        node.hasReportSuccRate = true
        val jsonObject = JSON.toJSONString(node.args)
        // A null errorCode commits success; any other value commits a failure with that code used
        // as both code and message.
        if (errorCode == null) {
            MessageLog.e("PushUtility", node.linkModuleName + ":" + identifier + ":" + jsonObject)
            MsgMonitor.commitSuccess(node.linkModuleName, identifier, jsonObject)
        } else {
            MessageLog.e("PushUtility", node.linkModuleName + ":" + identifier + ":" + jsonObject)
            MsgMonitor.commitFail(node.linkModuleName, identifier, jsonObject, errorCode, errorCode)
            try {
                // The extra report is sent only for failures with isTtid set and an application
                // present; any throwable from it is logged, and the node is still removed
                // afterwards.
                if (Env.getApplication() != null && isTtid) {
                    MonitorUtils.slsReport(node.linkModuleName, identifier, null, errorCode, errorCode, node.args as MutableMap<String, Any>)
                }
            } catch (throwable: Throwable) {
                MessageLog.e("PushUtility", Log.getStackTraceString(throwable))
            }
        }
        // A node already marked by traceId() is removed before its early return above.
        linkRoadMap.remove(traceId)
    }

    @JvmStatic
    fun appendArgsForTrace(traceId: String?, args: Map<String, String>?) {
        if (downgrade()) {
            return
        }
        traceId ?: return
        val node = linkRoadMap[traceId] ?: return
        args?.let {
            node.args.putAll(it)
        }
    }

    /**
     * Builds a new single-entry map, for example getMap(kMPMPushFLArgKeySource, "x") gives
     * {source=x}, ready to pass as args.
     */
    @JvmStatic
    fun getMap(key: String, value: String): Map<String, String> {
        val map = HashMap<String, String>()
        map[key] = value
        return map
    }

    private val traceId: String
        get() = MonitorUtil.uuidGenerator()

    /**
     * The default "0" applies when the key is absent; any value other than exactly "1" keeps
     * tracing on.
     */
    private fun downgrade(): Boolean {
       val value = ConfigCenterManager.getBusinessConfig("disablePushShowRateV1", "0")
        return value == "1"
    }
}
