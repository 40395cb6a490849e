/*
 * Task whose run does nothing; its only mark is taskFlag 2, the level the base class marks for
 * shutdown.
 */
package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep

import com.taobao.taobao.message.monitor.core.LogTaskQueue
import com.taobao.taobao.message.monitor.log.LogItem

@Keep
class ShutdownLogTask<ILOG : LogItem>(logProcess: LogTaskQueue<ILOG>)
    : LogTask<ILOG>(logProcess, 2) {
    override fun execute() {
    }
}
