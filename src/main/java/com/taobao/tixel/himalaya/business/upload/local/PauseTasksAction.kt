/*
 * Pauses each recorded task that is waiting (UploadStateMinusOne) or in progress (UploadValue) and
 * whose meta info matches filterMap, with one pauseTasks call per task on the live uploader.
 */
package com.taobao.tixel.himalaya.business.upload.local

import com.taobao.tixel.himalaya.business.base.matches

internal class PauseTasksAction(private val filterMap: Map<Any?, Any?>): () -> Unit {
    override fun invoke() {
        UploadCenter.taskRecords
            .values
            .filter { it.uploadStatus == UploadStateMinusOne || it.uploadStatus is UploadValue }
            .filter { it.mMetaInfo.matches(filterMap) }
            .forEach { task ->
                UploadCenter.getActiveUploader()?.pauseTasks(task)
            }
    }
}
