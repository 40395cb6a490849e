/*
 * Saves monitor logs by appending each batch to LogCache's in-memory pending list.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.log.MonitorLog

internal class CachedLogWriter : LocalMonitorLogStore<MonitorLog> {
    override fun saveLogs(logList: List<MonitorLog>) {
        LogCache.addLogs(logList)
    }
}
