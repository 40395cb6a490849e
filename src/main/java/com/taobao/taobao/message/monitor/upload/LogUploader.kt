package com.taobao.taobao.message.monitor.upload

import com.taobao.taobao.message.monitor.log.LogItem

/**
 * Uploads a batch of logs; callback gets 1000 when the batch was sent, 2000 when it failed, with
 * the logs of the batch.
 */
interface LogUploader<ILOG : LogItem> {
    fun upload(logs: List<ILOG>, callback: ((Int, List<ILOG>) -> Unit)?)
}
