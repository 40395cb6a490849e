/*
 * Packs every MonitorLog into a single SLS LogGroup and posts it through SlsUploadHelper to the
 * amp project's ampDaiMonitorLogStore. The caller's callback is passed straight through, so it
 * receives 1000 or 2000 along with the original list.
 */
package com.taobao.taobao.message.monitor.upload

import com.taobao.taobao.message.monitor.model.MonitorLog
import com.taobao.taobao.message.monitor.upload.sls.model.Log
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup

/**
 * <pre>
 *     ClassName   : DaiMoniterLogUpload
 *     Description : mpm 上报数据， ampDaiMonitorLogStore
 * <pre>
</pre></pre> */
class DaiMoniterLogUpload : ILogUpload {

    /**
     * Created by createDaiLogClient on the first upload, then reused by every later upload on this
     * instance.
     */
    private val logClient by lazy {
        createDaiLogClient()
    }

    override fun upload(logs: List<MonitorLog>, finished: ((Int, List<MonitorLog>) -> Unit)?) {
        val logGroup = LogGroup()
        logs.run {
            for (log in this) {
                val postLog = Log()
                // Each record becomes one Log entry built from its upload JSON, so the group keeps
                // the input order.
                postLog.putContent(log.toUploadJson())
                logGroup.PutLog(postLog)
            }
        }
        SlsUploadHelper.slsUpload(logClient, LogUploadConfigConstant.ampProjectName, LogUploadConfigConstant.ampDaiMonitorLogStore,
            logGroup, logs, finished)
    }

}
