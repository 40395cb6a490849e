/*
 * Queued task that deletes a batch of logs from both the upload memory cache and logStore.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.LogTaskQueue
import com.taobao.taobao.message.monitor.core.MemoryLogCache
import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.LogItem
import com.taobao.taobao.message.monitor.store.LogStore

@Keep
class RemoveLogTask<ILOG : LogItem, IDRAGPARAM : DragParam>(
        private val uploadMemCache: MemoryLogCache<ILOG>,
        private val logStore: LogStore<ILOG, IDRAGPARAM>,
        private val logList: List<ILOG>,
        logProcessor: LogTaskQueue<ILOG>
) : LogTask<ILOG>(logProcessor) {

    override fun execute() {
        if (logList.isEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.name, "logList is empty")
            return
        }
        MessageLog.i("MonitorManager", logProcessor.name, "removeLog(size = ${logList.size})")
        // The memory removal happens first and only once, so these logs can no longer be drained
        // for upload even if the store removal fails.
        uploadMemCache.removeAll(logList)
        // Up to three store removals, stopping at the first success.
        for (i in 0 until 3) {
            val isSuccess = logStore.removeData(logList)
            if (isSuccess) {
                break
            }
        }
    }
}
