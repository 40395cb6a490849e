package com.taobao.taobao.message.monitor.upload

import com.taobao.message.kit.util.Env
import com.taobao.taobao.message.monitor.log.MonitorLog
import com.taobao.taobao.message.monitor.upload.sls.ClientConfiguration
import com.taobao.taobao.message.monitor.upload.sls.LOGClient
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup
import com.taobao.taobao.message.monitor.upload.sls.model.LogItem
import com.taobao.taobao.message.monitor.upload.sls.core.auth.CredentialsProvider
import com.taobao.taobao.message.monitor.upload.sls.core.auth.StaticCredentialsProvider

/**
 * 本地监控日志-> AMP链路
 */
class AmpDaiMonitorUploader: LogUploader<MonitorLog> {
    private val logClient by lazy {
        val credentialsProvider: CredentialsProvider = StaticCredentialsProvider(LogUploadConfigConstant.ampAccessId, LogUploadConfigConstant.ampAccessSecret)
        val configuration = ClientConfiguration.create()
        LOGClient(Env.getApplication().applicationContext, LogUploadConfigConstant.endpoint, credentialsProvider, configuration)
    }

    override fun upload(logs: List<MonitorLog>, callback: ((Int, List<MonitorLog>) -> Unit)?) {
        val group = LogGroup()
        logs.forEach {
            val item = LogItem()
            item.setContent(it.toMap())
            group.add(item)
        }
        SlsUploadHelper.slsUpload(logClient, LogUploadConfigConstant.ampProjectName, LogUploadConfigConstant.ampDaiMonitorLogStore, group, logs, callback)
    }
}
