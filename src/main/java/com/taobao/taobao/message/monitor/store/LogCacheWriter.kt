/*
 * Saves monitor logs by appending them to LogCache.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.log.MonitorLog

class LogCacheWriter : LocalMonitorLogStore<MonitorLog> {
    override fun saveLogs(logList: List<MonitorLog>) {
        LogCache.appendLogs(logList)
    }

}
