/*
 * Binds the remote upload service on first use of UploadCenter and keeps a per-file record of task
 * states that the service's binder callbacks update. Work that needs the binder can be queued in
 * pendingActions and runs when onServiceConnected fires. Each progress or success callback updates
 * the task record and notifies single-task listeners through ThreadManager. It then recomputes
 * per-group progress from file sizes for the group listeners.
 */
package com.taobao.tixel.himalaya.business.upload.local

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.taobao.tixel.himalaya.business.AppContext2
import com.taobao.tixel.himalaya.business.base.classTag
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager
import com.taobao.tixel.himalaya.business.upload.IUploadCallback
import com.taobao.tixel.himalaya.business.upload.IUploaderlInterface
import com.taobao.tixel.himalaya.business.upload.UploadTask
import com.taobao.tixel.himalaya.business.upload.remote.RemoteUploadService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object UploadCenter : LocalUploadCallbacks {
    /**
     * Set only in onServiceConnected; getActiveUploader checks that the binder is alive before
     * handing it out.
     */
    private var uploaderInterface: IUploaderlInterface? = null

    /**
     * Written from the ServiceConnection callbacks; a disconnect clears only this flag and leaves
     * uploaderInterface as it was.
     */
    @Volatile
    private var connected = false

    /**
     * Keyed by file path; the action classes read and write it directly, and the binder callbacks
     * only change the uploadStatus of entries already present.
     */
    internal val taskRecords = ConcurrentHashMap<String, UploadTask>()

    /**
     * Drained on each connection: every action runs in order, then the list is cleared.
     */
    private val pendingActions = CopyOnWriteArrayList<PendingAction>()

    private val singleTaskCallbacks = CopyOnWriteArrayList<LocalUploadCallbacks.Success>()

    private val groupCallbacks = CopyOnWriteArrayList<LocalUploadCallbacks.Failure>()


    /**
     * Holds the last computed state per groupId: either UploadValue(percent), or UploadStateTwo
     * once the group reaches 100.
     */
    private val groupStatuses = ConcurrentHashMap<String, SealedUploadTask>()

    /**
     * Created on first connection; the same instance is registered again on every reconnect.
     */
    private val uploadCallbackClient by lazy { UploadCallbackClient() }

    private val serviceConnection = object: ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            Log.e(classTag, "onServiceDisconnected: name = $name")
            connected = false
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.e(classTag, "onServiceConnected: name = $name")
            connected = true
            uploaderInterface = IUploaderlInterface.Stub.asInterface(service)
            uploaderInterface?.registerUploadCallback(uploadCallbackClient)

            pendingActions.forEach { it.action() }
            pendingActions.clear()
        }
    }

    // Runs after serviceConnection is initialized, since initializers run in declaration order
    init {
        // Binding starts as soon as the object is first touched, and it uses the application
        // context.
        val context: Context = AppContext2.application.applicationContext
        bindUploadService(context)
    }


    private fun bindUploadService(context: Context) {
        val intent = Intent(context, RemoteUploadService::class.java)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    internal fun getActiveUploader(): IUploaderlInterface? {
        // A stored binder whose remote process has died counts as no uploader, so callers using ?.
        // skip their call without error.
        uploaderInterface?.takeIf { it.asBinder()?.isBinderAlive == true }?.let {
            return uploaderInterface
        }
        return null
    }

    /**
     * 计算总体的进度
     */
    private fun onGroupProgress() {
        val tasks = taskRecords.values
        tasks.groupBy { it.groupId }.forEach { entry ->
            if (groupStatuses[entry.key] == UploadStateTwo) {
                return@forEach
            }

            var totalSize = 0L
            entry.value.forEach { totalSize += it.fileLength }


            var finishedTaskTotalSize = 0L
            entry
                .value
                .filter { it.uploadStatus is UploadStateTwo }
                .forEach {task ->
                    finishedTaskTotalSize += task.fileLength
                }

            var uploadingTaskTotalSize = 0L
            entry
                .value
                .filter { it.uploadStatus is UploadValue }
                .forEach { task ->
                    uploadingTaskTotalSize += (task.fileLength * (task.uploadStatus as UploadValue).type / 100.0).toLong()
                }


            // Example: files of 100 and 300 bytes, the first done and the second at 50%, give
            // (100+150)/400*100 = 62.5, which truncates to 62.
            val progress = (((finishedTaskTotalSize + uploadingTaskTotalSize).toDouble() / totalSize) * 100)
                .toInt()

            // Only exactly 100 marks the group done; any lower value is stored as the latest
            // percent.
            groupStatuses[entry.key] = if (progress == 100) UploadStateTwo else UploadValue(progress)
            notifyGroupTask { callback ->
                callback.onGroupProgress(entry.key, progress)
            }
        }

    }

    /**
     * Each listener is invoked through ThreadManager.post(2), so delivery is asynchronous and
     * off the binder thread.
     */
    private fun notifySingleTask(block: (LocalUploadCallbacks.Success) -> Unit) {
        Log.e(classTag, "notifySingleTaskCallback: count = ${singleTaskCallbacks.count()}")
        singleTaskCallbacks.forEach { callback ->
            ThreadManager.post(2) { block(callback) }
        }
    }

    /**
     * Posts to group listeners asynchronously, one post per listener, in the same way
     * notifySingleTask does.
     */
    private fun notifyGroupTask(block: (LocalUploadCallbacks.Failure) -> Unit) {
        groupCallbacks.forEach { callback ->
            ThreadManager.post(2) { block(callback) }
        }
    }

    class PendingAction(
        val action: () -> Unit
    )

    /**
     * Binder stub registered with the remote service; each callback looks up the task by filePath
     * and ignores tasks that are not recorded here.
     */
    class UploadCallbackClient: IUploadCallback.Stub() {

        override fun onUploadStart(task: UploadTask) {
            notifySingleTask { }
        }

        override fun onUploadSuccess(
            task: UploadTask,
            bizResult: String,
            fileUrl: String,
            resultMap: MutableMap<Any?, Any?>?
        ) {
            Log.e(classTag, "onSuccess: ${task.filePath}, bizResult = $bizResult")
            taskRecords[task.filePath]?.uploadStatus = UploadStateTwo
            notifySingleTask { callback ->
                callback.onSuccess(UploadTaskResult(bizResult, fileUrl, metaInfo = resultMap as MutableMap<String, String>))
            }
            // Success adds to the finished-bytes total, so group progress is recomputed.
            onGroupProgress()
        }

        override fun onUploadFail(
            task: UploadTask,
            errorCode: String,
            subCode: String,
            errorInfo: String
        ) {
            Log.e(classTag, "onFailure: ${task.filePath}, code = $errorCode, errorInfo = $errorInfo")
            // Failed tasks are marked UploadStateFour, which UploadTaskAction sends for a new
            // upload.
            taskRecords[task.filePath]?.uploadStatus = UploadStateFour
            notifySingleTask { callback ->
                callback.onFailure(UploadTaskError(errorCode, subCode, errorInfo))
            }
        }

        override fun onUploadProgress(task: UploadTask, progress: Int) {
            // Stores the percent that onGroupProgress uses for partial credit.
            taskRecords[task.filePath]?.uploadStatus = UploadValue(progress)
            notifySingleTask { }
            onGroupProgress()
        }

        override fun onUploadPaused(task: UploadTask) {
            // Paused is UploadStateThree; no listener is notified, and UploadTaskAction resumes
            // such tasks through continueTask.
            taskRecords[task.filePath]?.uploadStatus = UploadStateThree
        }

        override fun onGetUnfinishResult(s: String?, list: List<UploadTask>?) {

        }
    }
}
