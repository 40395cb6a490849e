package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.LogItem

/**
 * The database of one kind of monitor log. The stores implement the SQL operations; the tasks of
 * the monitor core call them through the data operations below.
 */
interface LogStore<ILOG : LogItem, IDRAGPARAM : DragParam> {

    fun insertLogs(logList: List<ILOG>): Boolean

    fun updateLogs(updateDatas: List<UpdateDataParam>): Boolean

    fun deleteLogs(logList: List<ILOG>): Boolean

    fun deleteExpiredLogs(): Boolean

    fun queryColoredLogs(): List<ILOG>

    fun queryLogs(dragParam: IDRAGPARAM): List<ILOG>

    fun recordData(logList: List<ILOG>): Boolean = insertLogs(logList)

    fun updateData(updateList: List<UpdateDataParam>): Boolean = updateLogs(updateList)

    fun removeData(logList: List<ILOG>): Boolean = deleteLogs(logList)

    fun dropOldData(): Boolean = deleteExpiredLogs()

    /**
     * The coloured logs still in the store, to be uploaded.
     */
    fun needReportData(): List<ILOG> = queryColoredLogs()

    fun queryDragLogs(dragParam: IDRAGPARAM): MutableList<ILOG> = queryLogs(dragParam).toMutableList()
}
