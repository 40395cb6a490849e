/*
 * Runs upload tasks and fans their lifecycle events out to clients in other processes. addTask
 * hands each task to the wrapped uploaderManager, with this object as listener and the main-looper
 * handler. The resulting onStart, onPause, onProgress, onSuccess and onFailure events each cast
 * the task back to UploadTask. Each of these events is then broadcast to every IUploadCallback
 * added through registerCallback. The four a overloads forward unchanged to uploaderManager, so
 * this class can be used wherever an i is expected.
 */
package com.taobao.tixel.himalaya.business.upload.remote

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.RemoteCallbackList
import android.support.annotation.NonNull
import android.util.Log

import com.taobao.tixel.himalaya.business.base.classTag
import com.taobao.tixel.himalaya.business.upload.IUploadCallback
import com.taobao.tixel.himalaya.business.upload.UploadTask
import com.uploader.a.d
import com.uploader.a.e
import com.uploader.a.f
import com.uploader.a.i
import com.uploader.a.k
import com.uploader.a.l

import java.util.concurrent.ConcurrentHashMap

/**
 * Implements both d and i: addTask passes it as its own listener, and its i methods delegate to
 * the constructor's uploaderManager.
 */
class RemoteUploadManager(private val uploaderManager: i) : d, i {

    /**
     * 将后台上传进度返回到主线程
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 跨进程回调列表，通过 IBinder 做进程间回调
     */
    private val callbacks = RemoteCallbackList<IUploadCallback>()

    /**
     * 上传任务列表缓存，通过 ConcurrentHashMap 支持多线程
     */

    private val tasks = ConcurrentHashMap<String, UploadTask>()


    fun addTask(task: UploadTask) {
        Log.e(classTag(this), "add upload task : task = " + task.mFilePath)
        // Goes through this class's four-argument a to uploaderManager; the UploadTask is passed
        // where a k is taken, which toUploadTask relies on when casting back.
        a(task, this, handler)
    }

    fun registerCallback(callback: IUploadCallback) {
        // register returns false without adding when the same binder is already registered, and
        // the list drops callbacks whose remote process dies.
        callbacks.register(callback)
    }

    fun unregisterCallback(callback: IUploadCallback) {
        callbacks.unregister(callback)
    }

    override fun onWait(task: k) {
        Log.e(classTag(this), "onWait: " + task.filePath)
    }

    override fun onStart(task: k) {
        Log.e(classTag(this), "onStart: " + task.filePath)
        notifyCallbacks {
            onUploadStart(toUploadTask(task))
        }
    }

    override fun onResume(task: k) {
        Log.e(classTag(this), "onResume: " + task.filePath)
    }

    override fun onPause(task: k) {
        Log.e(classTag(this), "onPause: " + task.filePath)
        notifyCallbacks {
            onUploadPaused(toUploadTask(task))
        }
    }

    override fun onSuccess(task: k, taskResult: e) {
        Log.e(classTag(this), "onSuccess: " + task.filePath
                + ", bizResult = " + taskResult.a()
                + ", fileUrl = " + taskResult.b()
                + ", monitor = " + taskResult.c()[""])
        notifyCallbacks {
            onUploadSuccess(toUploadTask(task),taskResult.a(),taskResult.b(),taskResult.c())
        }
    }

    override fun onFailure(task: k, taskError: l) {
        Log.e(classTag(this), "onFailure: " + task.filePath+", code = " + taskError.a+", errorInfo = " + taskError.c)
        notifyCallbacks {
            onUploadFail(toUploadTask(task),taskError.a,taskError.b,taskError.c)
        }
    }

    override fun onCancel(task: k) {
        Log.e(classTag(this), "onCancel: " + task.filePath)
    }

    override fun onProgress(task: k, progress: Int) {
        Log.e(classTag(this), "onProgress: " + task.filePath + ", progress: " + progress)
        // Every progress event starts a full broadcast to all registered callbacks.
        notifyCallbacks {
            onUploadProgress(toUploadTask(task),progress)
        }
    }

    /**
     * Only one broadcast may run at a time; beginBroadcast and finishBroadcast must stay paired,
     * so finishBroadcast runs in a finally block even when block throws.
     */
    private fun notifyCallbacks(block: IUploadCallback.() -> Unit) {
        // count is the number of callbacks live now, and getBroadcastItem is valid only for
        // indices 0 until count before finishBroadcast. With no clients the loop runs zero times.
        // A throwing remote call skips the remaining callbacks of this round.
        val count = callbacks.beginBroadcast()
        try {
            Log.e(classTag(this), "notifySingleTaskCallback: count = " + count)
            (0 until count).forEach { i ->
                callbacks.getBroadcastItem(i)?.block()
            }
        } finally {
            callbacks.finishBroadcast()
        }
    }

    fun recoverUnfinishedTasks(bizCode: String, match: MutableMap<String, String>) {

    }

    /**
     * Precondition: each k reaching the listener methods was queued by addTask as an UploadTask; a
     * null or any other k makes this cast throw.
     */
    private fun toUploadTask(task: k?): UploadTask {
        return task as UploadTask
    }

    /**
     * These overloads return uploaderManager's Boolean unchanged and add no checks of their own.
     */
    override fun a(): Boolean {
        return uploaderManager.a()
    }

    override fun a(@NonNull configuration: Context, @NonNull options: f): Boolean {
        return uploaderManager.a(configuration, options)
    }

    override fun a(@NonNull task: k): Boolean {
        return uploaderManager.a(task)
    }

    override fun a(@NonNull task: k, @NonNull listener: d, handler: Handler?): Boolean {
        return uploaderManager.a(task, listener, handler)
    }

}
