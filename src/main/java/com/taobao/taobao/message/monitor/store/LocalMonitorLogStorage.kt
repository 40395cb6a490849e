/*
 * Keeps monitor logs in memory only. The public batch methods loop over a list and hand each item
 * to a private single-log method. Monitor logs are appended to one shared list. Full-link logs are
 * grouped into per-key lists held in an Android LruCache.
 */
package com.taobao.taobao.message.monitor.store

import android.util.LruCache

import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.model.MonitorLog

object LocalMonitorLogStorage {
    /**
     * LruCache counts each entry as size 1 by default, so at most 20 keys are kept. Adding a 21st
     * key drops the least recently used key together with its whole list.
     */
    private val fullLinkMemCache = LruCache<FullLinkCacheKey, LruLinkedList<FullLinkLog>>(20)
    private val monitorErrorMemCache = LruLinkedList<MonitorLog>(200)
    private val daiMonitorMemChat = LruLinkedList<MonitorLog>(200)

    fun recordForMonitorError(logList: List<MonitorLog>) {
        for (log in logList) {
            recordForMonitorError(log)
        }
    }

    private fun recordForMonitorError(log: MonitorLog) {
        monitorErrorMemCache.add(log)
    }

    fun recordForFullLink(logList: List<FullLinkLog>) {
        for (log in logList) {
            recordForFullLink(log)
        }
    }

    private fun recordForFullLink(log: FullLinkLog) {
        // The list is looked up by a key built from the log's typeId, usrId, tctp and stctp.
        val key = FullLinkCacheKey(log.typeId, log.usrId, log.tctp, log.stctp)
        var list = fullLinkMemCache[key]
        // On a miss, the key's list is created and stored before the add, so later logs with the
        // same key append to it. The get also marks the key as recently used.
        if (list == null) {
            list = LruLinkedList<FullLinkLog>(200)
            fullLinkMemCache.put(key, list)
        }
        list.add(log)
    }

    fun recordForDaiMoniter(logList: List<MonitorLog>) {
        for (log in logList) {
            recordForMonitorError(log)
        }
    }

}
