/*
 * Queued task that passes its fixed log list to localMonitorLogStore.save when run, with no retry
 * and no cache step.
 */
package com.taobao.taobao.message.monitor.core.task

import com.taobao.taobao.message.monitor.core.LogTaskQueue
import com.taobao.taobao.message.monitor.log.LogItem
import com.taobao.taobao.message.monitor.store.LocalMonitorLogStore

class SaveLogTask<ILOG : LogItem>(
        logProcessor: LogTaskQueue<ILOG>,
        private val logList: List<ILOG>,
        private val localMonitorLogStore: LocalMonitorLogStore<ILOG>
) : LogTask<ILOG>(logProcessor) {
    override fun execute() {
        localMonitorLogStore.save(logList)
    }
}
