/*
 * Tracks push-handling traces by id in a concurrent map. startTrace registers a trace with its
 * args, and appendTrace and commitTrace merge in more args. commitTrace reports a failure once,
 * while endTrace reports success or failure if nothing was reported yet and then drops the trace.
 * Failures at the end can also go to MessageSendMonitor. When the config switch
 * "disablePushShowRateV1" is "1", every entry point does nothing, except that startTrace still
 * returns a new id.
 */
package com.taobao.taobao.message.push

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.MsgMonitor
import com.taobao.taobao.message.monitor.MonitorUtils
import java.util.concurrent.ConcurrentHashMap

internal object PushUtility {
    const val kMPMPushFLTraceId = "PushTraceId"

    const val kMPMPushFLArgKeySource = "source"
    const val kMPMPushFLArgKeyStyle = "style"
    const val kMPMPushFLArgKeyFilter = "filter"
    const val kMPMPushFLArgKeyHitFilter = "hitFilter"

    const val MPMFLRoadPush_Push_NodeAppPushCenter = "AppPushCenter"
    const val MPMFLRoadPush_Push_NodeCheckSwitch = "CheckSwitch"
    const val MPMFLRoadPush_Push_NodeFetchConv = "FetchConv"
    const val MPMFLRoadPush_Push_NodeBuildModel = "BuildModel"
    const val MPMFLRoadPush_Push_NodeCreateView = "CreateView"
    const val MPMFLRoadPush_Push_NodeShowView = "ShowView"

    const val MPMErrorCodePushConvRemindOff = "ConvRemindOff"
    const val MPMErrorCodePushFetchConvError = "FetchConvError"
    const val MPMErrorCodePushDxViewRendFailed = "DxViewRendFailed"

    /**
     * Entries leave this map only through endTrace, so a trace that is never ended stays here.
     */
    private val traces: MutableMap<String, PushTrace> = ConcurrentHashMap()

    @JvmStatic
    private fun newTraceId(): String {
        return MonitorUtils.newTraceId()
    }

    @JvmStatic
    fun startTrace(args: MutableMap<String, String>): String {
        val traceId = newTraceId()
        // When disabled, an id is still returned but nothing is stored, so later calls with that
        // id find no trace and return at once.
        if (isDisabled()) {
            return traceId
        }

        traces[traceId] = PushTrace(traceId, "ModulePush", "RoadPush_Push", args)

        return traceId
    }

    @JvmStatic
    fun commitTrace(traceId: String?, node: String?, errorMsg: String?, map: Map<out String, String>?) {
        if (isDisabled()) {
            return
        }
        traceId ?: return

        val trace = traces[traceId] ?: return

        // Args are merged before the reported check, so they are kept even after the trace has
        // already been reported.
        if (map != null) {
            trace!!.args.putAll(map)
        }
        if (trace.reported) {
            return
        }

        // Only an error closes the trace here; it is logged through commitFail and the
        // trace stays in the map until endTrace.
        if (errorMsg != null) {
            trace.reported = true
            val argsJson = JSON.toJSONString(trace.args)
            MessageLog.e("PushUtility", "${trace.linkModuleName}:${node}:$argsJson")
            MsgMonitor.commitFail(trace.linkModuleName, node, argsJson, errorMsg, errorMsg)
        }
    }

    @JvmStatic
    fun endTrace(traceId: String?, node: String?, errorMsg: String?, map: Map<String, String>?, sendMonitor: Boolean) {
        if (isDisabled()) {
            return
        }
        traceId ?: return
        val trace = traces[traceId] ?: return

        if (map != null) {
            trace!!.args.putAll(map)
        }
        // A trace already closed by commitTrace's failure report is removed here without being
        // reported a second time.
        if (trace.reported) {
            traces.remove(traceId)
            return
        }
        trace.reported = true

        val argsJson = JSON.toJSONString(trace.args)
        // A null errorMsg means success. For example, endTrace(id, "ShowView", null, null, false)
        // commits a success for "ModulePush" at node ShowView with the args as JSON.
        if (errorMsg == null) {
            MessageLog.e("PushUtility", "${trace.linkModuleName}:${node}:$argsJson")
            MsgMonitor.commitSuccess(trace.linkModuleName, node, argsJson)
        } else {
            MessageLog.e("PushUtility", "${trace.linkModuleName}:${node}:$argsJson")
            MsgMonitor.commitFail(trace.linkModuleName, node, argsJson, errorMsg, errorMsg)

            try {
                // The extra report needs both an application and sendMonitor set to true. Anything
                // it throws is logged and does not stop the removal below.
                if (Env.getApplication() != null && sendMonitor) {
                    MessageSendMonitor.report(trace.linkModuleName, node, null, errorMsg, errorMsg, trace.args as MutableMap<String, Any>)
                }
            } catch (e: Throwable) {
                MessageLog.e("PushUtility", Log.getStackTraceString(e))
            }
        }

        // Reached only on the first report; an already reported trace is removed before its early
        // return.
        traces.remove(traceId)
    }

    @JvmStatic
    fun appendTrace(traceId: String?, map: Map<String, String>?) {
        if (isDisabled()) {
            return
        }
        traceId ?: return
        val trace = traces[traceId] ?: return

        if (map != null) {
            trace.args.putAll(map)
        }
    }

    @JvmStatic
    fun singleArgMap(key: String, value: String): MutableMap<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map[key] = value
        return map
    }

    @JvmStatic
    private fun isDisabled(): Boolean {
        // The switch is read on every call, so a change applies to the next call. Any value other
        // than "1", including the default "0", leaves tracing on.
        val stringValue = ConfigCenterManager.getBusinessConfig("disablePushShowRateV1", "0")
        return stringValue == "1"
    }
}
