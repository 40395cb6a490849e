/*
 * Queued task that puts a list of logs back into the shared upload memory cache when run. The logs
 * can then be drained and uploaded again by a later report run.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.LogTaskQueue
import com.taobao.taobao.message.monitor.core.MemoryLogCache
import com.taobao.taobao.message.monitor.log.LogItem

/**
 * 职责: 把被上传的log 归位到uploadMemCache
 */
@Keep
class PushBackLogTask<ILOG : LogItem>(
        private val uploadMemCache: MemoryLogCache<ILOG>,
        private val logList: List<ILOG>,
        logProcessor: LogTaskQueue<ILOG>
) : LogTask<ILOG>(logProcessor) {
    override fun execute() {
        MessageLog.i("MonitorManager", logProcessor.name, "pushBack(size = ${logList.size})")
        uploadMemCache.putAll(logList)
    }
}
