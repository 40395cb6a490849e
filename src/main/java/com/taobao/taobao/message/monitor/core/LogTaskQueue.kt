/*
 * Contract for a named log pipeline that takes tasks, batches of logs for its head or tail, and
 * flush requests; MonitorManager implements it and hands itself to the tasks it builds.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.taobao.message.monitor.core.task.LogTask
import com.taobao.taobao.message.monitor.log.LogItem

/**
 * 任务提交机制
 */
interface LogTaskQueue<ILOG : LogItem> {

    /**
     * 返回名称
     */
    fun getName(): String

    fun addTask(task: LogTask<ILOG>)

    /**
     * 移除指定的日志
     */
    fun addLogsToTail(idList: List<ILOG>)

    /**
     * 将指定的日志放回
     */
    fun addLogsToHead(idList: List<ILOG>)

    fun flush()
}
