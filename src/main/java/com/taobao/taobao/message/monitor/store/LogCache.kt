/*
 * Keeps monitor logs in memory. Plain logs go into a pending list created with capacity 200.
 * Full-link logs are grouped per key (type id, user id, tctp, stctp) into lists of capacity 200,
 * and an LruCache holds at most 20 such groups.
 */
package com.taobao.taobao.message.monitor.store

import android.util.LruCache
import com.taobao.taobao.message.monitor.log.FullLinkLog
import com.taobao.taobao.message.monitor.log.MonitorLog

internal object LogCache {
    private val pendingLogs = LruLinkedList<MonitorLog>(200)
    /**
     * When the cache is full, putting a new key evicts the least recently used group together with
     * all of its logs.
     */
    private val logListCache = LruCache<FullLinkCacheKey, LruLinkedList<FullLinkLog>>(20)
    private val spareLogs = LruLinkedList<MonitorLog>(200)

    fun addLogs(logList: List<MonitorLog>) {
        for (it in logList) {
            addLog(it)
        }
    }

    private fun addLog(log: MonitorLog) {
        pendingLogs.add(log)
    }

    fun appendLogs(logList: List<MonitorLog>) {
        for (it in logList) {
            addLog(it)
        }
    }

    fun cacheLogs(logList: List<FullLinkLog>) {
        for (it in logList) {
            cacheLog(it)
        }
    }

    private fun cacheLog(log: FullLinkLog) {
        val key =
            FullLinkCacheKey(
                log.typeId,
                log.usrId,
                log.tctp,
                log.stctp
            )
        // A hit also marks this group as most recently used, so groups that keep receiving logs
        // are the last to be evicted.
        var lruLinkedList: LruLinkedList<FullLinkLog>? = logListCache[key]
        if (lruLinkedList == null) {
            lruLinkedList = LruLinkedList(200)
            logListCache.put(key, lruLinkedList!!)
            lruLinkedList.add(log)
        } else {
            lruLinkedList.add(log)
        }
    }
}
