/*
 * Drives one server-requested drag of stored logs. The logs matching dragParam are queried once at
 * construction. Each run then uploads a page of at most 100 and puts this same task back through
 * logProcessor.addTask, until the list is empty or failures pile up. Progress goes to the server
 * through notifyServer, whose request carries one of the event type constants and, when present,
 * dragParam.extra as the notify id. The fields keep their values between runs because the queue
 * runs the same instance again.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep
import android.util.Log

import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.tao.remotebusiness.IRemoteListener
import com.taobao.taobao.message.monitor.core.LogTaskQueue
import com.taobao.taobao.message.monitor.core.mtop.MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceRequest
import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.LogItem
import com.taobao.taobao.message.monitor.store.LogStore
import com.taobao.taobao.message.monitor.upload.LogUploader

import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

@Keep
class DragLogTask<ILOG : LogItem, IDRAGPARAM : DragParam>(
        private val dragParam: IDRAGPARAM,
        logStore: LogStore<ILOG, IDRAGPARAM>,
        private val logUpload: LogUploader<ILOG>,
        logProcessor: LogTaskQueue<ILOG>
) : LogTask<ILOG>(logProcessor) {
    /**
     * Queried only once. Each successful upload removes its page from this list, so it shrinks
     * across re-queued runs.
     */
    private val dragLogs: MutableList<ILOG> = logStore.queryDragLogs(dragParam)
    private var errorCount: Int = 0
    /**
     * Lets the receive notification go out on the first run only, not on each re-queued run.
     */
    private var isFirst = true

    override fun execute() {
        if (isFirst) {
            notifyServer(EVENT_TYPE_RECEIVE)
            isFirst = false
            // An empty query on the first run sends receive, then empty, and never re-queues, so
            // no success is sent.
            if (dragLogs.isEmpty()) {
                notifyServer(EVENT_TYPE_EMPTY)
                return
            }
        }

        // Reached on a later run after every page has been removed. For example, with 150 logs,
        // run one uploads 100, run two uploads 50, and run three lands here and sends success.
        if (dragLogs.isEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.name, "dragLogs is empty")
            notifyServer(EVENT_TYPE_SUCCESS)
            return
        }

        val pageLogs = getPageLogs()
        logUpload.upload(pageLogs) { uploadStatus, uploadLogs ->
            // 1000: upload success, 2000: upload failed
            when (uploadStatus) {
                1000 -> {
                    MessageLog.e("MonitorManager", logProcessor.name, "upload success, total = ${dragLogs.size}, uploadPart=${uploadLogs.size}")
                    dragLogs.removeAll(uploadLogs)
                }
                2000 -> {
                    errorCount++
                    MessageLog.e("MonitorManager", logProcessor.name, "upload failed, total = ${dragLogs.size}, errorCount = $errorCount")
                }
            }

            // errorCount counts failures across all runs and no success resets it. The task
            // re-queues after any callback until the fourth failure makes the count 4; it then
            // sends error and stops.
            if (errorCount <= 3) {
                logProcessor.addTask(this)
            } else {
                notifyServer(EVENT_TYPE_ERROR)
            }
        }
    }

    private fun getPageLogs(): List<ILOG> {
        return dragLogs.subList(0, if (dragLogs.size > 100) 100 else dragLogs.size)
    }

    private fun notifyServer(state: String) {
        try {
            val request = MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceRequest()
            request.eventType = state
            // notifyId stays unset when extra is null.
            dragParam.extra?.let {
                request.notifyId = it
            }
            val mRequestReceiver = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID(), dragParam.userKey.toLong())
            mRequestReceiver.registerListener(object : IRemoteListener {
                override fun onSuccess(msgType: Int, response: MtopResponse?, bod: BaseOutDo?, context: Any?) {
                    MessageLog.e("MonitorManager", "notify success")
                }

                override fun onError(msgType: Int, response: MtopResponse?, context: Any?) {
                    MessageLog.e("MonitorManager", "notify error")
                }
            })
            // Fire and forget: the listener only logs, so the notify outcome never changes the
            // upload or the re-queue.
            mRequestReceiver.startRequest()
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

    companion object {
        //         状态需要与服务端对齐
        private val EVENT_TYPE_RECEIVE = "1"
        private val EVENT_TYPE_SUCCESS = "2"
        private val EVENT_TYPE_ERROR = "3"
        private val EVENT_TYPE_EMPTY = "4"
    }
}
