/*
 * Thin wrapper over a LinkedBlockingDeque. Producers append at the tail, the worker blocks in take
 * at the head, and the merge logic scans pending tasks from either end.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.taobao.message.monitor.core.task.LogTask
import com.taobao.taobao.message.monitor.log.LogItem
import java.util.concurrent.LinkedBlockingDeque

/**
 * 任务队列，基于阻塞双端队列，可被多线程同时添加、获取Task。
 */
class TaskQueue<ILOG : LogItem> {

    private val taskToExecute = LinkedBlockingDeque<LogTask<ILOG>>()

    fun enqueue(task: LogTask<ILOG>) {
        taskToExecute.putLast(task)
    }

    fun take(): LogTask<ILOG> {
        return taskToExecute.take()
    }

    /**
     * 从队列头开始遍历，action返回true时停止
     */
    fun iterateFromHead(action: (LogTask<ILOG>) -> Boolean) {
        // Deque iterators are weakly consistent, so a scan does not throw while other threads add
        // or take tasks, and a task taken during the scan may still be visited.
        val iterator = taskToExecute.iterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            if (action(task)) {
                break
            }
        }
    }

    /**
     * 从队列尾开始遍历，action返回true时停止
     */
    fun iterateFromTail(action: (LogTask<ILOG>) -> Boolean) {
        val iterator = taskToExecute.descendingIterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            if (action(task)) {
                break
            }
        }
    }

}
