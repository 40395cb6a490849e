/*
 * Runs log tasks one at a time on a dedicated worker thread, in the order they leave a TaskQueue.
 * A submitted task first tries to fold into a task that is already queued, as its MergeTaskMode
 * allows. Only when no queued task absorbs it is it appended to the tail. start must be called
 * once before anything runs.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorLogger
import com.taobao.taobao.message.monitor.core.task.LogTask
import com.taobao.taobao.message.monitor.log.LogItem

class TaskExecutor<ILOG : LogItem>(private val name: String) {

    private val taskQueue = TaskQueue<ILOG>()

    // taskFlag为2的任务会结束工作线程
    private val workerThread = Thread {
        var task: LogTask<ILOG>? = taskQueue.take()
        // A task with taskFlag 2 is taken but never run. It ends the loop, and any tasks queued
        // behind it stay in the queue.
        while (task != null && task!!.taskFlag != 2) {
            task!!.run()
            task = taskQueue.take()
        }
    }

    fun start() {
        workerThread.start()
    }

    fun submitTask(task: LogTask<ILOG>, mergeMode: MergeTaskMode = MergeTaskMode.NONE) {
        MonitorLogger.log("MonitorManager",name,"putTaskLast($task, $mergeMode)")
        //try to merge task
        if (!tryMergeTask(task, mergeMode)) {
            taskQueue.enqueue(task)
        }
    }

    /**
     * 对task进行merge，如果可以merge会返回true，如果不能merge会返回false
     */
    private fun tryMergeTask(task: LogTask<ILOG>, mode: MergeTaskMode): Boolean {
        if (task !is MergeableTask) {
            return false
        }

        var isMerged = false
        // Applied to each queued task in scan order. A queued MergeableTask whose isMerge accepts
        // the new task is asked to mergeTask it. A true result marks the task as merged and stops
        // the scan; a false result lets the scan move on to the next task.
        val merge: (LogTask<ILOG>) -> Boolean = l@{ it ->
            if (it is MergeableTask && it.isMerge(task)) {
                MessageLog.i(MonitorManager.TAG, "begin mergeTask: $it.mergeTask($task)")
                val merge = it.mergeTask(task)
                if (merge) {
                    isMerged = true
                    return@l true
                }
                return@l false
            }
            false
        }
        when (mode) {
            // NONE never merges, even for a MergeableTask, so the task is enqueued.
            MergeTaskMode.NONE -> return false
            MergeTaskMode.MERGE_FROM_HEAD -> {
                taskQueue.iterateFromHead(merge)
            }
            MergeTaskMode.MERGE_FROM_TAIL -> {
                taskQueue.iterateFromTail(merge)
            }
        }
        return isMerged
    }


}
