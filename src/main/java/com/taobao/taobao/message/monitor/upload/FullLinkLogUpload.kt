/*
 * Splits a batch of FullLinkLog records across three SLS logstores and reports one combined
 * result. Each record is serialized into an SLS Log and routed by getLogType into a ding map, ding
 * or amp bucket, and each bucket has its own LogGroup and record list. Only non-empty buckets are
 * posted, each through SlsUploadHelper. A wrapper callback counts their completions and calls
 * finished once, passing the whole input list.
 */
package com.taobao.taobao.message.monitor.upload

import android.text.TextUtils
import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.upload.sls.model.Log
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup

/**
 * <pre>
 *     ClassName   : FullLinkLogUpload
 *     Description :发送日志到多个logstore中
 * <pre>
</pre></pre> */
class FullLinkLogUpload : ILogUpload {

    /**
     * These are the only values getLogType returns, and upload's when matches on them.
     */
    companion object {
        /**
         * 上报到钉钉监控的logstore-链路日志
         */
        const val DING_MAP_LOG_TYPE = 1

        /**
         * 上报到钉钉监控的logstore-监控数据
         */
        const val DING_LOG_TYPE = 2

        /**
         * 上报到amp监控的logstore-全链路数据
         */
        const val AMP_LOG_TYPE = 3
    }


    /**
     * Shared by the ding map and ding buckets, and created only when one of them is first posted.
     */
    private val dingLogClient by lazy {
        createDingLogClient()
    }

    /**
     * Created only when an amp bucket is first posted.
     */
    private val ampLogClient by lazy {
        createAmpLogClient()
    }

    override fun upload(logs: List<FullLinkLog>, finished: ((Int, List<FullLinkLog>) -> Unit)?) {
        val dingMapLogs = arrayListOf<FullLinkLog>()
        val dingMapLogGroup = LogGroup()
        val dingLogs = arrayListOf<FullLinkLog>()
        val dingLogGroup = LogGroup()
        val ampLogs = arrayListOf<FullLinkLog>()
        val ampLogGroup = LogGroup()
        // Each record lands in exactly one bucket, because getLogType always returns one of the
        // three constants.
        logs.run {
            for (log in this) {
                val postLog = Log()
                postLog.putContent(log.toUploadJson())
                when (getLogType(log)) {
                    DING_MAP_LOG_TYPE -> {
                        dingMapLogGroup.PutLog(postLog)
                        dingMapLogs.add(log)
                    }
                    DING_LOG_TYPE -> {
                        dingLogGroup.PutLog(postLog)
                        dingLogs.add(log)
                    }
                    AMP_LOG_TYPE -> {
                        ampLogGroup.PutLog(postLog)
                        ampLogs.add(log)
                    }
                }
            }
        }

        // count is the number of posts that will start, from 0 to 3. For an empty input it stays
        // 0, no post starts and finished is never invoked.
        var count = 0
        if (dingMapLogs.isNotEmpty()) {
            count++
        }
        if (dingLogs.isNotEmpty()) {
            count++
        }
        if (ampLogs.isNotEmpty()) {
            count++
        }
        var allSuccess = true
        var finishCount = 0
        // Reports once, after every started upload has finished
        val finishedWrap: ((Int, List<FullLinkLog>) -> Unit) = { code, needReuploadLog ->
            if (code != 1000) {
                // A single failing post is enough to make the combined result 2000.
                allSuccess = false
            }
            finishCount++
            if (finishCount == count) {
                if (allSuccess) {
                    // needReuploadLog is not used. finished always receives the full input list,
                    // not only the records of the failed store.
                    finished?.invoke(1000, logs)
                } else {
                    finished?.invoke(2000, logs)
                }
            }
        }
        // count has to be final before any post starts, because slsUpload can call back
        // synchronously (when disabled or on a thrown exception), and finishCount could otherwise
        // match an incomplete count.
        if (dingMapLogs.isNotEmpty()) {
            SlsUploadHelper.slsUpload(dingLogClient, LogUploadConfigConstant.dingProjectName, LogUploadConfigConstant.dingMapLogStore,
                dingMapLogGroup, dingMapLogs, finishedWrap)
        }
        if (dingLogs.isNotEmpty()) {
            SlsUploadHelper.slsUpload(dingLogClient, LogUploadConfigConstant.dingProjectName, LogUploadConfigConstant.dingLogStore,
                dingLogGroup, dingLogs, finishedWrap)
        }
        if (ampLogs.isNotEmpty()) {
            SlsUploadHelper.slsUpload(ampLogClient, LogUploadConfigConstant.ampProjectName, LogUploadConfigConstant.ampFullLinkLogStore,
                ampLogGroup, ampLogs, finishedWrap)
        }
    }

    /**
     * Example: typeId 5 with tctp "-2" gives DING_MAP_LOG_TYPE, typeId 5 with any other tctp gives
     * DING_LOG_TYPE, and any other typeId gives AMP_LOG_TYPE. TextUtils.equals accepts a null tctp
     * without throwing.
     */
    private fun getLogType(log: FullLinkLog): Int = when {
        log.typeId == 5 && TextUtils.equals(log.tctp, "-2") -> {
            DING_MAP_LOG_TYPE
        }
        log.typeId == 5 -> {
            DING_LOG_TYPE
        }
        else -> {
            AMP_LOG_TYPE
        }
    }
}
