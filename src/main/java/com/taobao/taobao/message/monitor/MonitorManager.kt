/*
 * Turns monitoring calls into log records and hands them to one of three core processors: error
 * logs, full-link trace logs (including drag requests), and "dai" logs. Each record is enriched
 * with device and app fields captured at init, plus live state read from the host on every call. A
 * boolean from a filter sets the record's colored flag. Calls that arrive before init are held in
 * per-type ReplayBuffers and replayed in arrival order once init has built the processors.
 * Full-link records also pass through an in-memory cache whose returned list is used for parent
 * delay lookup and color compensation.
 */
package com.taobao.taobao.message.monitor

import android.util.Log
import com.taobao.message.kit.provider.DaiMonitorParam
import com.taobao.message.kit.provider.FullLinkDragParam
import com.taobao.message.kit.provider.FullLinkParam
import com.taobao.message.kit.provider.MonitorErrorParam
import com.taobao.message.kit.threadpool.Coordinator
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.context.FullLinkContextPropagator as MonitorThreadSubscriber
import com.taobao.taobao.message.monitor.core.MonitorManager as CoreMonitorManager
import com.taobao.taobao.message.monitor.filter.ColorRateFilter as DaiLinkDecorator
import com.taobao.taobao.message.monitor.filter.ErrorColorFilter as ErrorExtDecorator
import com.taobao.taobao.message.monitor.filter.FilterDispatcher as FullLinkDecorator
import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.FullLinkLog
import com.taobao.taobao.message.monitor.log.MonitorLog
import com.taobao.taobao.message.monitor.log.TraceKey
import com.taobao.taobao.message.monitor.store.CachedLogWriter
import com.taobao.taobao.message.monitor.store.FullLinkLogStore
import com.taobao.taobao.message.monitor.store.LogCacheWriter
import com.taobao.taobao.message.monitor.store.LogListWriter
import com.taobao.taobao.message.monitor.store.MonitorLogStore
import com.taobao.taobao.message.monitor.store.StubLogStore
import com.taobao.taobao.message.monitor.upload.AmpDaiMonitorUploader
import com.taobao.taobao.message.monitor.upload.AmpMonitorErrorUploader
import com.taobao.taobao.message.monitor.upload.DingAmpLogUploader
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

object MonitorManager {

    /**
     * Each filter's accept result becomes the log's isColored flag for its own log type.
     */
    private val errorExtDecorator = ErrorExtDecorator()
    private val fullLinkDecorator = FullLinkDecorator()
    private val daiLinkDecorator = DaiLinkDecorator()

    private val timeDelayAssigner = TimeDelayAssigner()
    /**
     * addLog returns a list of cached full-link logs, which fullLink uses for the timeDelay lookup
     * and for color compensation.
     */
    private val logSplitter = LruFullLinkMemCache()

    /**
     * Params received before init, kept until init replays them.
     */
    private val monitorErrorBuffer = ReplayBuffer<MonitorErrorParam>()
    private val fullLinkBuffer = ReplayBuffer<FullLinkParam>()
    private val fullLinkDragBuffer = ReplayBuffer<FullLinkDragParam>()
    private val daiMonitorBuffer = ReplayBuffer<DaiMonitorParam>()

    /**
     * Gates every entry point: before init, calls are buffered instead of touching the lateinit
     * fields below.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Assigned only inside init. The initialized check in each entry point keeps them from being
     * read before assignment, which would throw UninitializedPropertyAccessException.
     */
    private lateinit var monitorErrorProcessor: CoreMonitorManager<MonitorLog, DragParam>
    private lateinit var fullLinkProcessor: CoreMonitorManager<FullLinkLog, DragParam>
    private lateinit var daiLinkProcessor: CoreMonitorManager<MonitorLog, DragParam>
    private lateinit var hostApplication: AppInfo2
    private lateinit var monitorConfig: MonitorConfig
    /**
     * Fallback user id for params that carry none (except drags).
     */
    private lateinit var currentUserId: String

    @JvmStatic
    fun init(hostApplication: AppInfo2, userId: String) {
        MessageLog.e("MonitorManager", "begin init-$userId")
        // This is set before the initialized check, so calling init again changes the fallback
        // user id but nothing else.
        this.currentUserId = userId
        if (initialized.get()) {
            MessageLog.e("MonitorManager", "has inited")
            return
        }
        Coordinator.addThreadSubscriber(MonitorThreadSubscriber)
        // Static device and app fields are captured once here. Login, network, mtop, accs and
        // foreground state are instead read from hostApplication for every log.
        monitorConfig =
            MonitorConfig(
                hostApplication.sdkVersion(),
                hostApplication.deviceId(),
                hostApplication.appKey(),
                hostApplication.appVersion(),
                hostApplication.osVersion(),
                hostApplication.deviceVersion()
            )
        this.hostApplication = hostApplication
        monitorErrorProcessor =
            CoreMonitorManager(
                "monitorError",
                MonitorLogStore(),
                CachedLogWriter(),
                AmpMonitorErrorUploader()
            )
        fullLinkProcessor =
            CoreMonitorManager(
                "fullLink",
                FullLinkLogStore(),
                LogListWriter(),
                DingAmpLogUploader()
            )
        daiLinkProcessor = CoreMonitorManager(
            "daiLink",
            StubLogStore(),
            LogCacheWriter(),
            AmpDaiMonitorUploader()
        )
        // The flag must be set before playback so that replayed calls take the normal path;
        // otherwise each call would be buffered again instead of processed.
        initialized.set(true)
        monitorErrorBuffer.playBack {
            monitorError(it)
        }
        fullLinkBuffer.playBack {
            fullLink(it)
        }
        fullLinkDragBuffer.playBack {
            fullLinkDrag(it)
        }
        daiMonitorBuffer.playBack {
            daiLink(it)
        }
    }

    @JvmStatic
    fun monitorError(param: MonitorErrorParam) {
        if (!initialized.get()) {
            MessageLog.e("MonitorManager", "monitorError has not init")
            monitorErrorBuffer.add(param)
            return
        }
        MonitorLogger.log("MonitorManager", "monitorError($param)")
        try {
            // errorCode, errorMsg and traceId are written first, so a param.extInfo entry with the
            // same key overwrites them through putAll.
            val extInfo: MutableMap<String, Any> = HashMap()
            extInfo["errorCode"] = param.errorCode
            extInfo["errorMsg"] = param.errorMsg
            param.traceId?.let { extInfo["traceId"] = it }
            param.extInfo?.let { extInfo.putAll(it) }
            // userId falls back to currentUserId when the param has none.
            val log = MonitorLog(
                MonitorUtils.newTraceId(),
                param.timeStamp,
                2,
                param.userId ?: currentUserId,
                param.module,
                param.point,
                extInfo,
                monitorConfig.deviceId,
                monitorConfig.appKey,
                monitorConfig.appVersion,
                monitorConfig.sdkVersion,
                monitorConfig.osVersion,
                monitorConfig.deviceVersion,
                hostApplication.login(),
                hostApplication.network(),
                MonitorUtils.getEnvTypeId(),
                hostApplication.mtop(),
                hostApplication.accs(),
                hostApplication.foreground()
            )
            // A missing traceId reaches the filter as an empty string.
            log.isColored = errorExtDecorator.accept(param.traceId ?: "", log)
            monitorErrorProcessor.recordLogs(mutableListOf(log))
            // The extra local-monitor copy is recorded only when either debug flag is on.
            if (Env.isDebug()||Env.isMessageModuleDebug()) {
                monitorErrorProcessor.recordForLocalMonitor(mutableListOf(log))
            }
        } catch (e: Throwable) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

    @JvmStatic
    fun fullLink(param: FullLinkParam) {
        // Unlike monitorError, the init check here also sits inside the try.
        try {
            if (!initialized.get()) {
                MessageLog.e("MonitorManager", "fullLink has not init")
                fullLinkBuffer.add(param)
                return
            }
            if (Env.isDebug()) {
                MessageLog.e("MonitorManager", "fullLink($param)")
            }
            // direction defaults to 0, and sdkVersion falls back to the value captured at init.
            val fullLogLog = FullLinkLog(
                MonitorUtils.newTraceId(),
                param.typeId,
                param.userId ?: currentUserId,
                param.traceId,
                param.serverId,
                param.traceType,
                param.subTraceType,
                param.stepId,
                param.parentStepId,
                param.code,
                param.direction ?: 0,
                param.sdkVersion ?: monitorConfig.sdkVersion,
                monitorConfig.deviceId,
                monitorConfig.appKey,
                monitorConfig.appVersion,
                param.timeStamp,
                param.ext,
                param.tileExt
            )
            // Coloring runs before the log is cached and before the delay is assigned, so both
            // later steps see this log's final color flag.
            fullLogLog.isColored = fullLinkDecorator.accept(fullLogLog)
            val logList = logSplitter.addLog(fullLogLog)
            timeDelayAssigner.assignTimeDelay(fullLogLog, logList)
            // Example: a colored log whose cache list holds three entries, one already colored.
            // The other two are flipped to colored and passed together to addColorCompensation. An
            // uncolored log never changes the colors of the others.
            if (fullLogLog.isColored) {
                // 补染色：列表中未染色的日志一并标记为染色
                if (logList.any { !it.isColored }) {
                    val notColored = logList.filter { !it.isColored }
                    notColored.forEach { it.isColored = true }
                    fullLinkProcessor.addColorCompensation(notColored)
                }
            }
            // Even without persistence, the log has already been cached and may have triggered
            // color compensation.
            if (param.needPersistence) {
                fullLinkProcessor.recordLogs(mutableListOf(fullLogLog))
            }
            // needLocalMonitor has an effect only when a debug flag is also on.
            if (param.needLocalMonitor &&
                (Env.isMessageModuleDebug() || Env.isDebug())
            ) {
                fullLinkProcessor.recordForLocalMonitor(mutableListOf(fullLogLog))
            }
        } catch (e: Throwable) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

    @JvmStatic
    fun fullLinkDrag(param: FullLinkDragParam) {
        if (!initialized.get()) {
            MessageLog.e("MonitorManager", "fullLinkDrag has not init")
            fullLinkDragBuffer.add(param)
            return
        }
        // Unlike the other entry points, there is no fallback to currentUserId here.
        val userId = param.userId
        // A drag without a userId is logged and dropped.
        if (userId == null) {
            MessageLog.e("MonitorManager", "fullLinkDrag param invalid, param = $param")
            return
        }
        // The drag is identified by type, trace type, user, time window and notifyId, and
        // submitted as a key rather than as a log record.
        val traceKey = TraceKey(
            param.typeId,
            param.traceType,
            userId,
            param.startTime,
            param.endTime,
            param.notifyId
        )
        // This is reached only after init with a userId present. Unlike the other entry points
        // nothing here catches an exception.
        fullLinkProcessor.submitDragLog(traceKey)
    }

    @JvmStatic
    fun daiLink(param: DaiMonitorParam) {
        if (!initialized.get()) {
            MessageLog.e("MonitorManager", "daiLink has not init")
            daiMonitorBuffer.add(param)
            return
        }
        MonitorLogger.log("MonitorManager", "daiLink($param)")
        // Builds the same record shape as monitorError; an extInfo key from the param overrides
        // the fixed keys.
        val extInfo: MutableMap<String, Any> = HashMap()
        extInfo["errorCode"] = param.errorCode
        extInfo["errorMsg"] = param.errorMsg
        param.traceId?.let { extInfo["traceId"] = it }
        param.extInfo?.let { extInfo.putAll(it) }
        val log = MonitorLog(
            MonitorUtils.newTraceId(),
            param.timeStamp,
            2,
            param.userId ?: currentUserId,
            param.module,
            param.point,
            extInfo,
            monitorConfig.deviceId,
            monitorConfig.appKey,
            monitorConfig.appVersion,
            monitorConfig.sdkVersion,
            monitorConfig.osVersion,
            monitorConfig.deviceVersion,
            hostApplication.login(),
            hostApplication.network(),
            MonitorUtils.getEnvTypeId(),
            hostApplication.mtop(),
            hostApplication.accs(),
            hostApplication.foreground()
        )
        // This filter is given only the log, with no separate traceId as monitorError passes.
        log.isColored = daiLinkDecorator.accept(log)
        daiLinkProcessor.recordLogs(mutableListOf(log))
        // Unlike monitorError, this path has no try/catch, so an exception here reaches the
        // caller.
        if (Env.isDebug() || Env.isMessageModuleDebug()) {
            daiLinkProcessor.recordForLocalMonitor(mutableListOf(log))
        }
    }
}
