/*
 * Queued task that persists a batch of new logs. Logs flagged isCached go straight into the upload
 * memory cache, the whole batch is written to logStore in up to three attempts, and a non-empty
 * cache triggers a flush. While still waiting in the queue, it can absorb other RecordLogTasks
 * through mergeTask, so several small batches become one write. isExecute, together with the
 * shared lock on execute and mergeTask, keeps a merge from landing after the write has begun.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep

import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorLogger
import com.taobao.taobao.message.monitor.core.LogTaskQueue
import com.taobao.taobao.message.monitor.core.MemoryLogCache
import com.taobao.taobao.message.monitor.core.MergeableTask
import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.LogItem
import com.taobao.taobao.message.monitor.store.LogStore

/**
 * 职责：
 * 1 先把cache事件写入memoryCache
 * 2 再把Log写入DB 失败再来一遍(最多3次)
 * 3 uploadMemCache不为空时通知flush
 * 4 辅助:合并同类的RecordLogTask
 */
@Keep
class RecordLogTask<ILOG : LogItem, IDRAGPARAM : DragParam>(
        private val logStore: LogStore<ILOG, IDRAGPARAM>,
        private val uploadMemCache: MemoryLogCache<ILOG>,
        private val logList: MutableList<ILOG>,
        logProcessor: LogTaskQueue<ILOG>
) : LogTask<ILOG>(logProcessor), MergeableTask {
    /**
     * Set once execute starts and never cleared, so every later merge into this task is refused.
     */
    private var isExecute: Boolean = false

    @Synchronized
    override fun execute() {
        isExecute = true
        if (logList.isEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.name, "logList is empty")
            return
        }
        //part1
        val cacheLogs = logList.filter { it.isCached }
        // Cached logs reach memory before the DB write, so they can be uploaded even if all three
        // writes fail.
        if (cacheLogs.isNotEmpty()) {
            MonitorLogger.log("MonitorManager", logProcessor.name, "addToUploadMemCache(size = ${cacheLogs.size})")
            uploadMemCache.putAll(cacheLogs)
        }

        //part2
        var isSuccess = false
        // Each attempt rewrites the full list, stopping at the first success; a final failure is
        // only logged.
        for (i in 0 until 3) {
            MonitorLogger.log("MonitorManager", logProcessor.name, "begin logStore.recordData(size = ${logList.size})")
            isSuccess = logStore.recordData(logList)
            if (isSuccess) {
                break
            }
        }
        if (!isSuccess) {
            MessageLog.e("MonitorManager", logProcessor.name, "record To DB error!!!!")
        } else {
            MessageLog.e("MonitorManager", logProcessor.name, "record To DB success~~~~")
        }

        // Checks the whole cache, not just this batch, so logs left there by earlier tasks also
        // trigger a flush.
        if (uploadMemCache.size > 0) {
            logProcessor.flush()
        }
    }

    /**
     * Matches any RecordLogTask, whatever its type arguments.
     */
    override fun isMerge(task: MergeableTask): Boolean {
        return task is RecordLogTask<*, *>
    }

    @Synchronized
    override fun mergeTask(task: MergeableTask): Boolean {
        if (isExecute) {
            MessageLog.e("MonitorManager", "mergeTask but isExecute = true")
            return false
        }
        MessageLog.i("MonitorManager", logProcessor.name, "recordLogTask mergeTask begin")
        if (task is RecordLogTask<*, *>) {
            val self = task as RecordLogTask<ILOG, IDRAGPARAM>
            val beginSize = logList.size
            // The other task's logs are appended to this task's own mutable list; the other task's
            // list is left unchanged.
            logList.addAll(self.logList)
            MonitorLogger.log("MonitorManager", logProcessor.name, "recordLogTask mergeTask finish, beginSize = $beginSize, afterSize = ${logList.size}")
            return true
        } else {
            if (Env.isDebug()) {
                throw RuntimeException("task is not RecordLogTask, task = $task")
            }
            return false
        }
    }
}
