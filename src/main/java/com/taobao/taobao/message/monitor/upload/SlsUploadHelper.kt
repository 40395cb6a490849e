/*
 * Posts a LogGroup to a given SLS project and logstore through the caller's client. The outcome
 * goes to the optional callback as 1000 for success or 2000 for failure, always with the logs list
 * it was given.
 */
package com.taobao.taobao.message.monitor.upload

import android.util.Log
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.upload.sls.LOGClient
import com.taobao.taobao.message.monitor.upload.sls.LogException
import com.taobao.taobao.message.monitor.upload.sls.core.callback.CompletedCallback
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup
import com.taobao.taobao.message.monitor.upload.sls.request.PostLogRequest
import com.taobao.taobao.message.monitor.upload.sls.result.PostLogResult

object SlsUploadHelper {

    /**
     * Read once when this object is initialized and defaults to true, so a later config change
     * does not affect uploads already running in this process.
     */
    private val slsEnable: Boolean =
        ConfigManager.getInstance().configurableInfoProvider.getConfig("mpm_data_switch",
            "monitor_sls_upload_enable", true)


    fun <T> slsUpload(
        logClient: LOGClient,
        projectName: String,
        logStore: String,
        logGroup: LogGroup,
        logs: List<T>,
        callback: ((Int, List<T>) -> Unit)?
    ) {
        MessageLog.e("MonitorManager", "slsUpload($projectName, $logStore)")
        // When disabled, nothing is sent, but the callback still reports 1000, so callers treat
        // the batch as delivered.
        if (!slsEnable) {
            callback?.invoke(1000, logs)
            return
        }
        val request = PostLogRequest(projectName, logStore, logGroup)
        try {
            logClient.asyncPostLog(request, object : CompletedCallback<PostLogRequest, PostLogResult> {
                override fun onSuccess(request: PostLogRequest?, result: PostLogResult?) {
                    // The result is ignored. Any completion without an error counts as success.
                    callback?.invoke(1000, logs)
                }

                override fun onFailure(request: PostLogRequest?, LogException: LogException?) {
                    try {
                        // The inner catch stops a failure while logging from skipping the callback
                        // below.
                        MessageLog.e("MonitorManager", "exception = $LogException")
                    } catch (ex: Exception) {
                        MessageLog.e("MonitorManager", Log.getStackTraceString(ex))
                    }
                    callback?.invoke(2000, logs)
                }
            })

        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            callback?.invoke(2000, logs)
        }
    }
}
