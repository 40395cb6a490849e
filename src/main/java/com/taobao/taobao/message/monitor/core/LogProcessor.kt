/*
 * Acts as the front end of one log pipeline: every public call wraps its work in a task and hands
 * it to a single-threaded LogTaskExecutor, so tasks run one at a time in queue order. All tasks
 * share the same memCache. The first call that reaches checkLazyInit starts the worker and queues
 * InitLogTask ahead of everything else. Record and report tasks may be merged into tasks already
 * queued instead of being appended.
 */
package com.taobao.taobao.message.monitor.core

import android.util.Log
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.task.CompensateColorReportTask
import com.taobao.taobao.message.monitor.core.task.DragLogTask
import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.core.task.InitLogTask
import com.taobao.taobao.message.monitor.core.task.PushBackLogTask
import com.taobao.taobao.message.monitor.core.task.RecordForLocalMonitorLogTask
import com.taobao.taobao.message.monitor.core.task.RecordLogTask
import com.taobao.taobao.message.monitor.core.task.RemoveLogTask
import com.taobao.taobao.message.monitor.core.task.ReportLogTask
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.ILogStore
import com.taobao.taobao.message.monitor.upload.ILogUpload
import java.util.concurrent.atomic.AtomicBoolean

class LogProcessor<ILOG:ILog,IDRAGPARAM:IDragParam>(
    private val name:String,
    private val logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val localMonitorLogStore: ILocalMonitorLogStore<ILOG>,
    private val logUpload: ILogUpload<ILOG>
):ILogProcessor<ILOG> {
    private val taskExecutor = LogTaskExecutor<ILOG>(name)
    private val memCache = LogUploadMemCache<ILOG>()
    private var isInit = AtomicBoolean(false)

    /**
     * This method is synchronized so that concurrent first calls start the thread only once.
     * Callers wait here until InitLogTask is queued, so no other task can be queued ahead of it.
     */
    @Synchronized
    private fun checkLazyInit() {
        if (isInit.get()) {
            return
        }
        taskExecutor.init()
        taskExecutor.putTaskLast(InitLogTask(logStore,memCache,this))
        isInit.set(true)
    }

    fun record(logList:MutableList<ILOG>) {
        try
        {
            // An empty list returns before lazy init, so it neither starts the worker nor queues
            // anything.
            if (logList.isEmpty())
            {
                return
            }
            checkLazyInit()
            // MERGE_FROM_HEAD tries the queued tasks oldest first; if one accepts the merge, this
            // record task is not queued.
            taskExecutor.putTaskLast(RecordLogTask(logStore, memCache, logList, this), MergeTaskMode.MERGE_FROM_HEAD)
            // A colored log triggers a report right away instead of waiting for a separate report
            // call.
            if (logList.any { it.isColor }) {
                report()
            }
        }
        catch (e: Exception) {
            // Failures here are only logged, so callers of record never see an exception; the
            // other methods do not catch.
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

    fun compensateColorReport(logList:List<ILOG>) {
        MessageLog.i("MonitorManager","compensateColorReport")
        checkLazyInit()
        taskExecutor.putTaskLast(CompensateColorReportTask(logStore, memCache, logList, this))
    }

    fun recordForLocalMonitor(logList:MutableList<ILOG>) {
        MessageLog.i("MonitorManager","recordForLocalMonitor")
        checkLazyInit()
        taskExecutor.putTaskLast(RecordForLocalMonitorLogTask(this, logList, localMonitorLogStore))
    }

    fun drag(dragParam: IDRAGPARAM) {
        checkLazyInit()
        taskExecutor.putTaskLast(DragLogTask(dragParam, logStore, logUpload, this))
    }

    override fun report() {
        checkLazyInit()
        // Merging from the tail lets repeated report calls collapse into a recently queued task.
        taskExecutor.putTaskLast(ReportLogTask(memCache,logUpload,this), MergeTaskMode.MERGE_FROM_TAIL)
    }

    override fun pushBack(idList: List<ILOG>) {
        checkLazyInit()
        taskExecutor.putTaskLast(PushBackLogTask(memCache, idList, this))
    }

    override fun remove(idList: List<ILOG>) {
        checkLazyInit()
        taskExecutor.putTaskLast(RemoveLogTask(memCache, logStore, idList, this))
    }

    override fun putTask(task:ILogTask<ILOG>) {
        checkLazyInit()
        taskExecutor.putTaskLast(task)
    }

    override fun getProcessorName(): String {
        return name
    }
}
