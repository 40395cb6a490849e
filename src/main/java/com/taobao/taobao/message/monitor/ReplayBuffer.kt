/*
 * Keeps items in arrival order and replays them through a caller-given action.
 */
package com.taobao.taobao.message.monitor

import android.util.Log
import com.taobao.message.kit.util.MessageLog

/**
 * 暂存调用参数，之后按顺序回放
 */
class ReplayBuffer<T> {

    private val items: MutableList<T> = mutableListOf()

    fun add(item: T) {
        items.add(item)
    }

    /**
     * The list is not cleared. An exception in one action skips the items after it, and the
     * exception is logged rather than thrown.
     */
    fun playBack(action: (T) -> Unit) {
        try {
            if (items.isNotEmpty()) {
                MessageLog.i("MonitorManager", "playBack($items)")
                items.forEach {
                    action(it)
                }
            }
        } catch (e: Throwable) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }
}
