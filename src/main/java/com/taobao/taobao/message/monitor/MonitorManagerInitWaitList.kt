/*
 * Buffers items in insertion order and later replays them through a caller-supplied action.
 */
package com.taobao.taobao.message.monitor

import android.util.Log

import com.taobao.message.kit.util.MessageLog

class MonitorManagerInitWaitList<T> {
    private val waitList = mutableListOf<T>()

    fun addToWaitList(log: T) {
        waitList.add(log)
    }

    /**
     * The list is not cleared here, so a second call replays the same items; a throwable stops the
     * remaining items.
     */
    fun playBack(action: (T) -> Unit) {
        try {
            if (waitList.isNotEmpty()) {
                MessageLog.i("MonitorManager", "playBack($waitList)")
                for (log in waitList) {
                    action.invoke(log)
                }
            }
        } catch (throwable: Throwable) {

            MessageLog.e("MonitorManager", Log.getStackTraceString(throwable))
        }
    }
}
