/*
 * Packs every MonitorLog into a single SLS LogGroup and posts it through SlsUploadHelper to the
 * amp project's ampMonitorErrorLogStore. The caller's callback is forwarded unchanged, so it gets
 * 1000 or 2000 with the same list it passed in.
 */
package com.taobao.taobao.message.monitor.upload

import com.taobao.taobao.message.monitor.model.MonitorLog
import com.taobao.taobao.message.monitor.upload.sls.model.Log
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup

/**
 * <pre>
 *     ClassName   : MonitorLogUpload
 *     Description : IM 异常错误日志， ampMonitorErrorLogStore
 *     Description : 上报日志到监控项目
 * <pre>
</pre></pre> */
class MonitorLogUpload : ILogUpload {

    /**
     * Built by createMonitorLogClient on first use and kept for the life of this uploader.
     */
    private val logClient by lazy {
        createMonitorLogClient()
    }

    override fun upload(logs: List<MonitorLog>, finished: ((Int, List<MonitorLog>) -> Unit)?) {
        val logGroup = LogGroup()
        logs.run {
            for (log in this) {
                val postLog = Log()
                postLog.putContent(log.toUploadJson())
                logGroup.PutLog(postLog)
            }
        }
        // An empty input still posts an empty group, unlike FullLinkLogUpload, which skips empty
        // buckets.
        SlsUploadHelper.slsUpload(logClient, LogUploadConfigConstant.ampProjectName, LogUploadConfigConstant.ampMonitorErrorLogStore,
            logGroup, logs, finished)
    }
}
