/*
 * Asks the live uploader, if there is one, to check and recover unfinished tasks under a fixed
 * key, filtered by filterMap.
 */
package com.taobao.tixel.himalaya.business.upload.local

internal class CheckUnfinishedTaskAction(private val filterMap: Map<Any?, Any?>?): () -> Unit {
    override fun invoke() {
        UploadCenter.getActiveUploader()?.let { uploader ->
            uploader.checkUnfinishedTasksAndRecover("qinpai_remake", filterMap)
        }
    }
}
