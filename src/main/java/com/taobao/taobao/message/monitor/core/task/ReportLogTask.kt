/*
 * Queued task that drains at most 100 logs from the shared memory cache and uploads them. The
 * uploader's callback routes the batch back through logProcessor. Acknowledged logs go to
 * addLogsToTail followed by a flush. Failed ones go to addLogsToHead, so they come first next
 * time.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep
import android.util.Log

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorLogger
import com.taobao.taobao.message.monitor.core.LogTaskQueue
import com.taobao.taobao.message.monitor.core.MemoryLogCache
import com.taobao.taobao.message.monitor.core.MergeableTask
import com.taobao.taobao.message.monitor.log.LogItem
import com.taobao.taobao.message.monitor.upload.LogUploader

/**
 * 职责:
 * 1 从uploadMemCache中pop最前面的100条
 * 2 上传 若上传失败则pushBack到task队列的头部
 */
@Keep
class ReportLogTask<ILOG : LogItem>(
        private val uploadMemCache: MemoryLogCache<ILOG>,
        private val logUpload: LogUploader<ILOG>,
        logProcessor: LogTaskQueue<ILOG>
) : LogTask<ILOG>(logProcessor), MergeableTask {

    override fun execute() {
        val uploadList = uploadMemCache.drain(100)
        // An empty cache ends the run without calling the uploader.
        if (uploadList.isEmpty()) {
            MonitorLogger.log("MonitorManager", logProcessor.name, "uploadList is empty")
            return
        }

        try {
            logUpload.upload(uploadList) { uploadStatus, uploadLogs ->
                // 1000: upload success, 2000: upload failed
                when (uploadStatus) {
                    1000 -> {
                        MessageLog.e("MonitorManager", logProcessor.name, "uploadAck success, size = ${uploadLogs.size}, remain = ${uploadMemCache.size}")
                        logProcessor.addLogsToTail(uploadLogs)
                        // Flushing after each acknowledged batch keeps the draining going. For
                        // example, 250 cached logs go out as 100, 100 and 50.
                        logProcessor.flush()
                    }
                    2000 -> {
                        MessageLog.e("MonitorManager", logProcessor.name, "uploadAck failed, size = ${uploadLogs.size}, remain = ${uploadMemCache.size + uploadLogs.size}")
                        logProcessor.addLogsToHead(uploadLogs)
                    }
                }
            }
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", logProcessor.name, Log.getStackTraceString(e))
            // If upload throws before the callback, the whole drained batch goes back to the head,
            // so it is not lost from memory.
            logProcessor.addLogsToHead(uploadList)
        }
    }

    override fun isMerge(task: MergeableTask): Boolean {
        return task is ReportLogTask<*>
    }

    /**
     * Accepts the other task without taking anything from it. This task holds no batch of its own
     * and drains the shared cache only when it runs, so one queued instance covers both.
     */
    override fun mergeTask(task: MergeableTask): Boolean {
        MessageLog.i("MonitorManager", logProcessor.name, "ReportLogTask mergeTask")
        return true
    }
}
