/*
 * Holds logs in memory, keyed by logId, until get removes them in batches. It has no locking of
 * its own.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.ILog
import java.util.HashMap

class LogUploadMemCache<ILOG : ILog>{
    private val logMemCacheMap: HashMap<String,ILOG> = HashMap()

    fun put(log:ILOG) {
        // At 10000 entries, every put is dropped with an error log, even one that would only
        // replace an existing id. Below that limit, a duplicate logId overwrites the earlier
        // entry.
        if (logMemCacheMap.size >= 10000) {
            MessageLog.e("MonitorManager","logMemCache reach MAX!!!!!")
            return
        }

        logMemCacheMap[log.logId()] = log
    }

    fun put(logs:List<ILOG>) {
        for (log in logs) {
            put(log)
        }
    }

    fun remove(log: ILOG):ILOG? {
        return logMemCacheMap.remove(log.logId())
    }

    fun remove(logs:List<ILOG>) {
        for (log in logs) {
            remove(log)
        }
    }


    /**
     * Removes and returns up to size entries in HashMap iteration order. With 120 entries and size
     * 50, it returns 50 and leaves 70; size 0 returns an empty list.
     */
    fun get(size:Int): List<ILOG> {
        if (size<0 ) {
            throw RuntimeException("size = $size must >0!!!!")
        }
        val list = mutableListOf<ILOG>()
        if (logMemCacheMap.isEmpty()) {
            return list
        }

        var count = 0
        for (log in logMemCacheMap.values) {
            if (count >= size) {
                break
            }
            count ++
            list.add(log)
        }
        remove(list)
        MessageLog.i("MonitorManager","dump count >> $count")
        return list
    }

    fun size():Int {
        return logMemCacheMap.size
    }
}
