/*
 * Startup task that prunes old rows from logStore, then loads the rows still waiting for upload
 * into the shared memory cache and asks the queue to flush.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.LogTaskQueue
import com.taobao.taobao.message.monitor.core.MemoryLogCache
import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.LogItem
import com.taobao.taobao.message.monitor.store.LogStore

/**
 * 职责:
 * 1 drop oldData
 * 2 把DB中需要上报的数据 加入到MemoryLogCache 并通知flush
 */
@Keep
class InitLogTask<ILOG : LogItem, IDRAGPARAM : DragParam>(
        private val logStore: LogStore<ILOG, IDRAGPARAM>,
        private val uploadMemCache: MemoryLogCache<ILOG>,
        logProcessor: LogTaskQueue<ILOG>
) : LogTask<ILOG>(logProcessor) {

    override fun execute() {

        // A failed drop is only logged; loading the pending rows goes ahead anyway.
        if (!logStore.dropOldData()) {
            MessageLog.e("MonitorManager", logProcessor.name, "dropOldData error")
        }
        val cacheDbLogs = logStore.needReportData()
        // With nothing pending, neither the cache nor flush is touched.
        if (cacheDbLogs.isNotEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.name, "needReportData(size = ${cacheDbLogs.size})")
            uploadMemCache.putAll(cacheDbLogs)
            logProcessor.flush()
        }
    }
}
