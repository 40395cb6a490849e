package com.taobao.taobao.message.monitor.upload

import android.text.TextUtils
import com.taobao.message.kit.util.Env
import com.taobao.taobao.message.monitor.log.FullLinkLog
import com.taobao.taobao.message.monitor.upload.sls.ClientConfiguration
import com.taobao.taobao.message.monitor.upload.sls.LOGClient
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup
import com.taobao.taobao.message.monitor.upload.sls.model.LogItem
import com.taobao.taobao.message.monitor.upload.sls.core.auth.CredentialsProvider
import com.taobao.taobao.message.monitor.upload.sls.core.auth.StaticCredentialsProvider

/**
 * 链路日志上传
 * 按类型分别上传到钉钉和Amp的logstore
 */
class DingAmpLogUploader: LogUploader<FullLinkLog> {

    private val dingLogClient by lazy {
        val credentialsProvider: CredentialsProvider = StaticCredentialsProvider(LogUploadConfigConstant.dingAccessId, LogUploadConfigConstant.dingAccessSecret)
        val configuration = ClientConfiguration.create()
        LOGClient(Env.getApplication().applicationContext, LogUploadConfigConstant.endpoint, credentialsProvider, configuration)
    }

    private val ampLogClient by lazy {
        val credentialsProvider: CredentialsProvider = StaticCredentialsProvider(LogUploadConfigConstant.ampAccessId, LogUploadConfigConstant.ampAccessSecret)
        val configuration = ClientConfiguration.create()
        LOGClient(Env.getApplication().applicationContext, LogUploadConfigConstant.endpoint, credentialsProvider, configuration)
    }

    companion object {
        const val DING_MAP_LOG_TYPE = 1
        const val DING_LOG_TYPE = 2
        const val AMP_LOG_TYPE = 3
    }

    //1 钉钉有引用链路日志，2 钉钉无引用链路日志， 3 AMP链路日志
    private fun classifyLogType(log: FullLinkLog): Int {
        return when {
            log.typeId == 5 && TextUtils.equals(log.tctp, "-2") -> DING_MAP_LOG_TYPE
            log.typeId == 5 -> DING_LOG_TYPE
            else -> AMP_LOG_TYPE
        }
    }

    override fun upload(logs: List<FullLinkLog>, callback: ((Int, List<FullLinkLog>) -> Unit)?) {
        val dingMapLogs = ArrayList<FullLinkLog>()
        val dingMapGroup = LogGroup()

        val dingLogs = ArrayList<FullLinkLog>()
        val dingGroup = LogGroup()

        val ampLogs = ArrayList<FullLinkLog>()
        val ampGroup = LogGroup()

        logs.forEach {
            val item = LogItem()
            item.setContent(it.toMap())
            when(classifyLogType(it)) {
                DING_MAP_LOG_TYPE -> {
                    dingMapGroup.add(item)
                    dingMapLogs.add(it)
                }
                DING_LOG_TYPE -> {
                    dingGroup.add(item)
                    dingLogs.add(it)
                }
                AMP_LOG_TYPE -> {
                    ampGroup.add(item)
                    ampLogs.add(it)
                }
                else -> Unit
            }
        }
        //本次需要上传的个数
        var waitCount = 0
        if(dingMapLogs.isNotEmpty()) {
            waitCount ++
        }
        if(dingLogs.isNotEmpty()) {
            waitCount ++
        }
        if(ampLogs.isNotEmpty()) {
            waitCount ++
        }
        //任一上传失败（2000）则整体失败
        var zipSuccess = true
        //已回调的上传个数
        var zipCallbackCount = 0
        val zipCallback = { status: Int, _: List<FullLinkLog> ->
            if(status == 2000) {
                zipSuccess = false
            }
            zipCallbackCount ++
            //全部回调后通知：1000 成功，2000 失败
            if(zipCallbackCount >= waitCount) {
                callback?.invoke(if (zipSuccess) 1000 else 2000, logs)
            }
            Unit
        }

        if(dingMapLogs.isNotEmpty()) {
            SlsUploadHelper.slsUpload(dingLogClient, LogUploadConfigConstant.dingProjectName, LogUploadConfigConstant.dingMapLogStore, dingMapGroup, dingMapLogs, zipCallback)
        }
        if(dingLogs.isNotEmpty()) {
            SlsUploadHelper.slsUpload(dingLogClient, LogUploadConfigConstant.dingProjectName, LogUploadConfigConstant.dingLogStore, dingGroup, dingLogs, zipCallback)
        }
        if(ampLogs.isNotEmpty()) {
            SlsUploadHelper.slsUpload(ampLogClient, LogUploadConfigConstant.ampProjectName, LogUploadConfigConstant.ampFullLinkLogStore, ampGroup, ampLogs, zipCallback)
        }
    }

}
