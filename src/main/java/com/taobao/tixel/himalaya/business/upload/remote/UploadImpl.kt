/*
 * Wraps an IUploaderManager, forwarding initialize, isInitialized, uploadAsync and cancelAsync to
 * it, and also acts as its task listener. upload submits an UploadTask with this object as the
 * listener and a main-looper Handler. Start, pause, progress, success and failure events are cast
 * back to UploadTask and broadcast to every IUploadCallback registered in a RemoteCallbackList.
 * Wait, resume and cancel events are only logged.
 */
package com.taobao.tixel.himalaya.business.upload.remote

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.RemoteCallbackList
import android.support.annotation.NonNull
import android.util.Log

import com.taobao.tixel.himalaya.business.base.TAG
import com.taobao.tixel.himalaya.business.upload.IUploadCallback
import com.taobao.tixel.himalaya.business.upload.UploadTask
import com.uploader.export.ITaskListener
import com.uploader.export.ITaskResult
import com.uploader.export.IUploaderDependency
import com.uploader.export.IUploaderManager
import com.uploader.export.IUploaderTask
import com.uploader.export.TaskError

import java.util.concurrent.ConcurrentHashMap

class UploadImpl constructor(private val uploaderManager: IUploaderManager) : IUploaderManager, ITaskListener {

    /**
     * Passed along with each upload so the manager can post listener calls to the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * RemoteCallbackList drops callbacks whose hosting process dies, and can only be iterated
     * between beginBroadcast and finishBroadcast.
     */
    private val callbackList: RemoteCallbackList<IUploadCallback> = RemoteCallbackList()

    private val taskRecords: ConcurrentHashMap<String, UploadTask> = ConcurrentHashMap()

    fun upload(task: UploadTask) {
        Log.e(TAG, "add upload task : task = ${task.mFilePath}")
        // Passing this as the listener routes the task's events into the ITaskListener overrides
        // below.
        uploadAsync(task, this, handler)
    }

    /**
     * register callback to wait result of upload
     */
    fun registerUploadCallback(callback: IUploadCallback) {
        // RemoteCallbackList keys entries by the callback's binder, so registering the same
        // callback again does not add a second entry.
        callbackList.register(callback)
    }

    /**
     * unregister callback to wait result of upload
     */
    fun unregisterUploadCallback(callback: IUploadCallback) {
        callbackList.unregister(callback)
    }

    /**
     * overridden methods to listen [ITaskListener]'s callback
     */
    override fun onWait(task: IUploaderTask) {
        Log.e(TAG, "onWait: ${task.filePath}")
    }

    override fun onStart(task: IUploaderTask) {
        Log.e(TAG, "onStart: ${task.filePath}")
        notifySingleTaskCallback {
            // toUploadTask assumes the reported task is the same UploadTask that was handed to
            // upload.
            it.onUploadStart(toUploadTask(task))
        }
    }

    override fun onResume(task: IUploaderTask) {
        Log.e(TAG, "onResume: ${task.filePath}")
    }

    override fun onPause(task: IUploaderTask) {
        Log.e(TAG, "onPause: ${task.filePath}")
        notifySingleTaskCallback {
            it.onUploadPaused(toUploadTask(task))
        }

    }

    override fun onSuccess(task: IUploaderTask, taskResult: ITaskResult) {
        Log.e(TAG, "onSuccess: ${task.filePath}, bizResult = ${taskResult.bizResult}, fileUrl = ${taskResult.fileUrl}, monitor = ${taskResult.result[""]}")
        notifySingleTaskCallback {
            // Callbacks get the business result, file URL and the full result map.
            it.onUploadSuccess(toUploadTask(task), taskResult.bizResult, taskResult.fileUrl, taskResult.result)
        }
    }

    override fun onFailure(task: IUploaderTask, taskError: TaskError) {
        Log.e(TAG, "onFailure: ${task.filePath}, code = ${taskError.code}, errorInfo = ${taskError.info}")
        notifySingleTaskCallback {
            // Callbacks get the error code, subcode and info text.
            it.onUploadFail(toUploadTask(task), taskError.code, taskError.subcode, taskError.info)
        }
    }

    override fun onCancel(task: IUploaderTask) {
        Log.e(TAG, "onCancel: ${task.filePath}")
    }

    override fun onProgress(task: IUploaderTask, progress: Int) {
        Log.e(TAG, "onProgress: ${task.filePath}, progress: ${progress}")
        notifySingleTaskCallback {
            it.onUploadProgress(toUploadTask(task), progress)
        }
    }

    /**
     * delegated methods
     */
    override fun initialize(@NonNull context: Context, @NonNull dependency: IUploaderDependency): Boolean {
        return uploaderManager.initialize(context, dependency)
    }

    override fun isInitialized(): Boolean {
        return uploaderManager.isInitialized
    }

    /**
     * upload calls this with itself as the listener; a caller passing a different listener
     * receives the events itself, and registered callbacks are not told.
     */
    override fun uploadAsync(@NonNull task: IUploaderTask, @NonNull listener: ITaskListener, handler: Handler?): Boolean {
        return uploaderManager.uploadAsync(task, listener, handler)
    }

    override fun cancelAsync(@NonNull task: IUploaderTask): Boolean {
        return uploaderManager.cancelAsync(task)
    }

    private fun notifySingleTaskCallback(runner: (IUploadCallback) -> Unit) {
        // beginBroadcast and finishBroadcast must pair; finishBroadcast runs even if runner
        // throws, so the next beginBroadcast does not fail.
        val count = callbackList.beginBroadcast()
        try {
            Log.e(TAG, "notifySingleTaskCallback: count = $count")
            // count is fixed by beginBroadcast, so a callback registered during this loop is only
            // reached on a later broadcast.
            for (i in 0 until count) {
                val listener = callbackList.getBroadcastItem(i)
                // Null items from the list are skipped.
                listener?.let {
                    runner.invoke(it)
                }
            }
        } finally {
            callbackList.finishBroadcast()
        }
    }

    fun checkUnfinishedTasksAndRecover(bizCode: String, match: Map<String, String>) {
    }

    private fun toUploadTask(task: IUploaderTask?): UploadTask {
        // This is a plain cast: any task that is not an UploadTask, or a null task, makes it
        // throw.
        return task as UploadTask
    }
}
