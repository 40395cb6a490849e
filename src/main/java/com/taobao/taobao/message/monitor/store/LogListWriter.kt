/*
 * Saves full link logs by passing them to LogCache.cacheLogs.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.log.FullLinkLog

class LogListWriter :LocalMonitorLogStore<FullLinkLog> {

    override fun saveLogs(logList: List<FullLinkLog>) {
        LogCache.cacheLogs(logList)
    }

}
