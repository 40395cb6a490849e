/*
 * Base for every queued log task. The queue calls run, which logs the task and wraps the
 * subclass's execute.
 */
package com.taobao.taobao.message.monitor.core.task

import android.util.Log

import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.LogTaskQueue
import com.taobao.taobao.message.monitor.log.LogItem

abstract class LogTask<ILOG : LogItem>(
        protected val logProcessor: LogTaskQueue<ILOG>,
        // task level: 1 by default, 2 for the shutdown task
        var taskFlag: Int = 1
) {

    fun run() {
        MessageLog.e("MonitorManager", logProcessor.name, "begin run task = $this")
        // Any Exception from execute stops here, so one failing task does not reach the queue; the
        // stack trace is logged only in debug builds.
        try {
            execute()
        } catch (e: Exception) {
            if (Env.isDebug()) {
                MessageLog.e("MonitorManager", logProcessor.name, Log.getStackTraceString(e))
            }
        }
    }

    protected abstract fun execute()
}
