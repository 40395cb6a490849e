/*
 * Runs log tasks one at a time, in FIFO order, on a single dedicated thread that drains a blocking
 * deque. The thread is created here but only started by init; tasks put before then simply wait in
 * the queue. Mergeable tasks may be folded into queued ones instead of being added.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.taobao.message.monitor.MonitorLogs
import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.model.ILog

class LogTaskExecutor<ILOG : ILog>(private val name:String) {
    private val singleThread:Thread
    private val blockingDeque = LogLinkedBlockingDeque<ILOG>()

    init {
        singleThread = Thread {
            while (true) {
                val task = blockingDeque.take()
                // A task whose flag is 2 ends the loop without being run, and nothing in this
                // class takes from the queue after that.
                if (task != null && task.getTaskFlag() != 2)
                {
                    task.run()
                } else
                {
                    break
                }
            }
        }
    }

    fun init() {
        // Thread.start throws if it is called twice; LogProcessor guards against this with its
        // isInit flag.
        singleThread.start()
    }

    fun putTaskLast(task: ILogTask<ILOG>, mergeMode: MergeTaskMode = MergeTaskMode.NONE) {
        MonitorLogs.log("MonitorManager",name,"putTaskLast($task, $mergeMode)")
        if (!mergeTask(task, mergeMode)) {
            blockingDeque.putLast(task)
        }
    }

    private fun mergeTask(task: ILogTask<ILOG>, mode:MergeTaskMode):Boolean {
        // Only IMergeTask tasks can merge; all other tasks are appended.
        if (task !is IMergeTask)
        {
            return false
        }

        var merged = false
        // stops the traversal once the new task has been merged into a queued one
        val action: (ILogTask<ILOG>) -> Boolean = { queuedTask ->
            if (task.merge(queuedTask)) {
                merged = true
            }
            merged
        }

        when(mode) {
            MergeTaskMode.NONE -> {
                return false
            } //nothing.do
            MergeTaskMode.MERGE_FROM_HEAD -> {
                blockingDeque.forEachFromHead(action)
            } //遍历队列自头向尾合并；
            MergeTaskMode.MERGE_FROM_TAIL -> {
                blockingDeque.forEachFromTail(action)
            }//遍历队列自尾向头合并；
        }

        // True means the new task was merged, so putTaskLast drops it instead of appending it.
        return merged

    }
}
