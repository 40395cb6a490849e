package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.log.LogItem

/**
 * Keeps logs for the local monitor (debug builds) apart from the upload store.
 */
interface LocalMonitorLogStore<ILOG : LogItem> {

    fun saveLogs(logList: List<ILOG>)

    fun save(logList: List<ILOG>) = saveLogs(logList)
}
