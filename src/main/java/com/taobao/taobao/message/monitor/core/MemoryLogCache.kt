/*
 * Holds pending logs in memory, keyed by each log's key and capped at MAX_COUNT entries. Logs are
 * added one at a time or in batches, and drain later takes out a bounded batch and removes it from
 * the map.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.log.LogItem

/**
 * 内存存储组件
 */
class MemoryLogCache<ILOG : LogItem> {

    companion object {
        private const val MAX_COUNT = 10000
    }

    private val logMap = HashMap<String, ILOG>()

    fun put2(log: ILOG) {
        // The cap is checked before inserting. Once 10000 entries are held, every put is dropped
        // with only an error log, even one that would just replace an existing key.
        if (logMap.size >= MAX_COUNT) {
            MessageLog.e(MonitorManager.TAG, "logMemCache reach MAX!!!!!")
            return
        }
        // A log whose key is already present replaces the earlier one, so duplicates do not grow
        // the map.
        logMap[log.key] = log
        return
    }


    fun putAll(logs: List<ILOG>) {
        for (log in logs) {
            put2(log)
        }
    }


    fun remove(log: ILOG): ILOG? {
        return logMap.remove(log.key)
    }


    fun removeAll(logs: List<ILOG>) {
        for (log in logs) {
            remove(log)
        }
    }

    /**
     * Returns at most size logs and removes them from the map; size 0 gives an empty list and a
     * negative size throws. The order is HashMap iteration order, not insertion order, so with 5
     * logs cached, drain(3) returns any 3 of them and leaves 2.
     */
    fun drain(size: Int): List<ILOG> {
        if (size < 0) {
            throw RuntimeException("size = $size must >0!!!!")
        }
        var count = 0

        val list = ArrayList<ILOG>()

        if (logMap.isEmpty()) {
            return list
        }

        val iterator = logMap.values.iterator()
        while (iterator.hasNext()) {
            if (count >= size) {
                break
            }
            val iLog = iterator.next()
            count++
            list.add(iLog)
        }
        // Logs are removed after the loop ends, so the map is not changed while its values are
        // being walked.
        removeAll(list)
        MessageLog.i(MonitorManager.TAG, "dump count >> $count")
        return list
    }

    val size: Int
        get() = logMap.size

}
