/*
 * Queued task that writes each log's id, updateKey and isCached back to logStore through
 * updateData, then puts the same logs into the upload memory cache.
 */
package com.taobao.taobao.message.monitor.core.task

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.LogTaskQueue
import com.taobao.taobao.message.monitor.core.MemoryLogCache
import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.LogItem
import com.taobao.taobao.message.monitor.store.LogStore
import com.taobao.taobao.message.monitor.store.UpdateDataParam

class UpdateLogTask<ILOG : LogItem, IDRAGPARAM : DragParam>(
        private val logStore: LogStore<ILOG, IDRAGPARAM>,
        private val uploadMemCache: MemoryLogCache<ILOG>,
        private val logList: List<ILOG>,
        logProcessor: LogTaskQueue<ILOG>
) : LogTask<ILOG>(logProcessor) {
    override fun execute() {
        MessageLog.i("MonitorManager", "begin CompensateColorReportTask")
        var isSuccess = false
        // At most three attempts. The parameter list is rebuilt from logList each time; for
        // example, 20 logs give 20 UpdateDataParam entries per attempt.
        for (i in 0 until 3) {
            val updateList = ArrayList<UpdateDataParam>(logList.size)
            for (item in logList) {
                updateList.add(UpdateDataParam(item.id, item.updateKey, item.isCached))
            }
            isSuccess = logStore.updateData(updateList)
            if (isSuccess) {
                break
            }
        }
        // A failed update is only logged; the logs below go into memory either way.
        if (!isSuccess) {
            MessageLog.e("MonitorManager", logProcessor.name, "update to DB error!!!")
        } else {
            MessageLog.e("MonitorManager", logProcessor.name, "update to DB success!!!")
        }

        //最新的样本数据放入memory
        uploadMemCache.putAll(logList)
    }
}
