/*
 * Collects full-link logs in memory, grouped by tcid, and returns that tcid's accumulated list
 * after each addition. Each tcid gets its own lock, created on demand under a shared monitor, so
 * appends to one tcid's list happen one at a time. Both maps are LRU caches holding 20 locks and
 * 40 lists, so the least recently used tcids drop out.
 */
package com.taobao.taobao.message.monitor

import android.util.Log
import android.util.LruCache
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.log.FullLinkLog
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class LruFullLinkMemCache {

    private val locks = LruCache<String, Lock>(20)
    private val logsByTcid = LruCache<String, MutableList<FullLinkLog>>(40)

    fun addLog(log: FullLinkLog): List<FullLinkLog> {
        val lock = getLockByTcid(log.tcid)
        var result: List<FullLinkLog>
        try {
            lock.lock()
            var logs = logsByTcid[log.tcid]
            if (logs == null) {
                logs = mutableListOf<FullLinkLog>()
                logsByTcid.put(log.tcid, logs)
            }
            logs.add(log)
            // This is the cached list itself rather than a copy, so the caller's view grows with
            // later additions.
            result = logs
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            // On any failure the caller still gets a list, holding only this log.
            result = listOf(log)
        } finally {
            lock.unlock()
        }
        return result
    }


    private fun getLockByTcid(tcid: String): Lock {
        var lock = locks.get(tcid)
        if (lock == null)        {
            // a shared lock guards creation of the per-tcid locks
            synchronized(LruFullLinkMemCache::javaClass) {
                // The cache is checked again inside the monitor, so two threads that missed at the
                // same time still create only one lock.
                lock = locks.get(tcid)
                if (lock == null) {
                    lock = ReentrantLock()
                    locks.put(tcid, lock)
                }
            }
        }
        return lock!!
    }
}
