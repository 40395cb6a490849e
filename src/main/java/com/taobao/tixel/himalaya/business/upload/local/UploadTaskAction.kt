/*
 * Starts an upload for a task unless its file path is already recorded as waiting, uploading or
 * succeeded. Otherwise it submits the task to the live uploader and records it under its file
 * path.
 */
package com.taobao.tixel.himalaya.business.upload.local

import android.util.Log
import com.taobao.tixel.himalaya.business.base.classTag
import com.taobao.tixel.himalaya.business.upload.UploadTask

internal class UploadTaskAction(private val task: UploadTask): () -> Unit {
    override fun invoke() {
        UploadCenter.taskRecords[task.mFilePath]?.run {
            if (uploadStatus == UploadStateMinusOne || uploadStatus is UploadValue) {
                Log.e(classTag, "add task:  $mFilePath already is uploading!!!")
                return
            } else if (uploadStatus == UploadStateTwo) {
                Log.e(classTag,"add task : $mFilePath is upload success!!!")
                return
            } else {
                // A failed record is stored back unchanged, and control then falls through to the
                // new upload below.
                if (uploadStatus == UploadStateFour) {//失败，说明不是暂停

                    UploadCenter.taskRecords[mFilePath] = this

                } else if (uploadStatus == UploadStateThree) {
                    Log.e(classTag, "add task : $mFilePath is paused begin resume !!!")

                    // A paused record is resumed here, and control still reaches the upload call
                    // below.
                    UploadCenter.getActiveUploader()?.continueTask(task)
                }
            }
        }

        UploadCenter.getActiveUploader()?.uploadtask(task)
        UploadCenter.taskRecords[task.filePath] = task
    }
}
