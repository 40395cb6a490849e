/*
 * Placeholder LogStore for MonitorLog. Every operation throws RuntimeException("not impl"), so any
 * call fails at run time instead of returning false or an empty result.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.MonitorLog

/**
 * funtion: 占位
 */
class StubLogStore : LogStore<MonitorLog, DragParam> {
    /**
     * Even expiry cleanup throws here, so callers holding this store get no fallback behavior.
     */
    override fun deleteExpiredLogs(): Boolean {
        throw RuntimeException("not impl")
    }

    override fun queryColoredLogs(): MutableList<MonitorLog> {
        throw RuntimeException("not impl")
    }

    override fun queryLogs(dragParam: DragParam): MutableList<MonitorLog> {
        throw RuntimeException("not impl")
    }

    override fun deleteLogs(logList: List<MonitorLog>): Boolean {
        throw RuntimeException("not impl")
    }

    override fun insertLogs(logList: List<MonitorLog>): Boolean {
        throw RuntimeException("not impl")
    }

    override fun updateLogs(updateDatas: List<UpdateDataParam>): Boolean {
        throw RuntimeException("not impl")
    }
}
