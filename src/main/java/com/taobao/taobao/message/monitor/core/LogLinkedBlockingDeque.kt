/*
 * Wraps an unbounded LinkedBlockingDeque of log tasks and adds traversals from either end, which
 * the executor uses to find a queued task to merge with.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.model.ILog
import java.util.concurrent.LinkedBlockingDeque

class LogLinkedBlockingDeque<ILOG> where ILOG : ILog {
    private val taskToExecute = LinkedBlockingDeque<ILogTask<ILOG>>()


    fun putLast(task:ILogTask<ILOG>) {
        taskToExecute.putLast(task)
    }

    /**
     * Blocks the calling thread until a task is available.
     */
    fun take():ILogTask<ILOG> {
        return taskToExecute.take()
    }

    /**
     * Visits tasks oldest first and stops as soon as action returns true. The iterator is weakly
     * consistent, so tasks added or taken meanwhile may or may not be seen.
     */
    fun forEachFromHead(action:  (ILogTask<ILOG>) -> Boolean) {
        val iterator = taskToExecute.iterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            if (action(task)) {
                break
            }
        }
    }

    fun forEachFromTail(action:  (ILogTask<ILOG>) -> Boolean) {
        val iterator = taskToExecute.descendingIterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            if (action(task)) {
                break
            }
        }
    }
}
