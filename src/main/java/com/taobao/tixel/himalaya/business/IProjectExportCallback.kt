/*
 * Receives the outcome of a project export: completion with an upload task result, failure with a
 * code and message, or cancellation.
 */
package com.taobao.tixel.himalaya.business

import com.uploader.export.ITaskResult

interface IProjectExportCallback {

    fun onProjectExportComplete(projectPath: String, result: ITaskResult)

    fun onProjectExportFailed(projectPath: String, errorCode: String, errorMsg: String)

    fun onProjectExportCancel()
}
