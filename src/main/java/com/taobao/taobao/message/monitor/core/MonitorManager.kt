/*
 * Entry point of the monitoring pipeline. Each public call wraps its arguments in a specific task
 * and submits it to one TaskExecutor, which runs tasks on a single worker thread. Those tasks
 * share one MemoryLogCache, the log store, the local monitor store and the uploader, and get this
 * manager as their LogTaskQueue. The executor starts lazily on the first call, and an InitLogTask
 * is queued before any other task.
 */
package com.taobao.taobao.message.monitor.core

import android.util.Log
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.task.DragLogTask
import com.taobao.taobao.message.monitor.core.task.InitLogTask
import com.taobao.taobao.message.monitor.core.task.LogTask
import com.taobao.taobao.message.monitor.core.task.PushBackLogTask
import com.taobao.taobao.message.monitor.core.task.RecordLogTask
import com.taobao.taobao.message.monitor.core.task.RemoveLogTask
import com.taobao.taobao.message.monitor.core.task.ReportLogTask
import com.taobao.taobao.message.monitor.core.task.SaveLogTask
import com.taobao.taobao.message.monitor.core.task.UpdateLogTask
import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.LogItem
import com.taobao.taobao.message.monitor.store.LocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.LogStore
import com.taobao.taobao.message.monitor.upload.LogUploader
import java.util.concurrent.atomic.AtomicBoolean

class MonitorManager<ILOG : LogItem, IDRAGPARAM : DragParam>(
    private val name: String,
    private val logStore: LogStore<ILOG, IDRAGPARAM>,
    private val localMonitorLogStore: LocalMonitorLogStore<ILOG>,
    private val logUpload: LogUploader<ILOG>
) : LogTaskQueue<ILOG> {

    companion object {
        const val TAG = "MonitorManager"
    }

    private val taskExecutor = TaskExecutor<ILOG>(name)
    private val memoryCache = MemoryLogCache<ILOG>()
    private var started = AtomicBoolean(false)

    /**
     * Every public entry point calls this first. The lock makes concurrent first calls start the
     * thread only once, since a second Thread.start throws. Callers that lose the race wait on the
     * lock, so no task can be queued ahead of InitLogTask.
     */
    private fun ensureStarted() {
        synchronized(this) {
            if (started.get())
                return
            taskExecutor.start()
            taskExecutor.submitTask(InitLogTask(logStore, memoryCache, this))
            started.set(true)
        }
    }

    /**
     * 记录日志；若其中有需要立即上报的日志，则触发上报
     */
    fun recordLogs(logList: MutableList<ILOG>) {
        try {
            if (logList.isEmpty()) {
                return
            }
            ensureStarted()
            // MERGE_FROM_HEAD scans from the oldest queued task, so new logs can join an earlier
            // pending task that accepts them.
            taskExecutor.submitTask(
                RecordLogTask(logStore, memoryCache, logList, this),
                MergeTaskMode.MERGE_FROM_HEAD
            )
            // The check runs after the record task is queued, so the report is queued behind it
            // unless it merges into a task already waiting.
            if (logList.any { it.needFlush() }) {
                //上报
                flush()
            }
        } catch (e: Exception) {
            // Failures are only logged; callers never get an Exception from recording.
            MessageLog.e(TAG, Log.getStackTraceString(e))
        }
    }

    fun addColorCompensation(logList: List<ILOG>) {
        MessageLog.i(TAG, "compensateColorReport")
        ensureStarted()
        taskExecutor.submitTask(UpdateLogTask(logStore, memoryCache, logList, this))
    }

    /**
     * 保存本地监控信息
     */
    fun recordForLocalMonitor(logList: MutableList<ILOG>) {
        MessageLog.i(TAG, "recordForLocalMonitor")
        ensureStarted()
        taskExecutor.submitTask(SaveLogTask(this, logList, localMonitorLogStore))
    }

    /**
     * 按dragParam提交拉取日志的任务
     */
    fun submitDragLog(dragParam: IDRAGPARAM) {
        ensureStarted()
        taskExecutor.submitTask(DragLogTask(dragParam, logStore, logUpload, this))
    }

    override fun flush() {
        ensureStarted()
        // MERGE_FROM_TAIL lets a repeated flush fold into the most recently queued task that
        // accepts it, instead of queuing another report.
        taskExecutor.submitTask(
            ReportLogTask(memoryCache, logUpload, this),
            MergeTaskMode.MERGE_FROM_TAIL
        )
    }

    override fun addLogsToHead(idList: List<ILOG>) {
        ensureStarted()
        taskExecutor.submitTask(PushBackLogTask(memoryCache, idList, this))
    }

    override fun addLogsToTail(idList: List<ILOG>) {
        ensureStarted()
        // Queues a RemoveLogTask that gets both the memory cache and the log store, with no
        // merging.
        taskExecutor.submitTask(RemoveLogTask(memoryCache, logStore, idList, this))
    }

    override fun addTask(task: LogTask<ILOG>) {
        ensureStarted()
        taskExecutor.submitTask(task)
    }

    override fun getName(): String {
        return name
    }
}
