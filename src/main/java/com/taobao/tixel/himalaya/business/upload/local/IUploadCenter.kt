package com.taobao.tixel.himalaya.business.upload.local

import android.support.annotation.MainThread

import com.taobao.tixel.himalaya.business.upload.UploadTask

interface IUploadCenter {

    /**
     * notify upload progress of all upload tasks in the group
     */
    interface IUploadGroupCallback {
        /**
         * Progress here covers the whole group named by groupKey, not one task.
         */
        @MainThread
        fun onUploadProgressByGroup(groupKey: String?, progress: Int)
    }

    /**
     * notify upload status of tasks
     */
    interface ISingleUploadTaskListener {
        /**
         * All task callbacks are expected on the main thread.
         */
        @MainThread
        fun onStart(task: UploadTask)
        @MainThread
        fun onProgress(task: UploadTask, progress: Int)
        @MainThread
        fun onSuccess(task: UploadTask, result: UploadTaskResult)
        @MainThread
        fun onFailure(task: UploadTask, error: UploadTaskError)
    }
}
