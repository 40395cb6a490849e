/*
 * Bound service that exposes the upload manager to other processes through a binder stub. A single
 * RemoteUploadManager is built lazily around the object returned by n.a() and is shared by every
 * stub call. Task submission, callback registration and unregistration forward straight to it. The
 * recover call casts its untyped map to String keys and values before forwarding.
 */
package com.taobao.tixel.himalaya.business.upload.remote

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.taobao.tixel.himalaya.business.base.classTag
import com.taobao.tixel.himalaya.business.upload.IUploadCallback
import com.taobao.tixel.himalaya.business.upload.IUploaderlInterface
import com.taobao.tixel.himalaya.business.upload.UploadTask
import com.uploader.a.n

class RemoteUploadService : Service() {

    /**
     * lazy is synchronized by default, so binder threads calling at once still create one manager.
     */
    private val uploadCenter: RemoteUploadManager by lazy { RemoteUploadManager(n.a()) }

    private val stub = object : IUploaderlInterface.Stub() {
        override fun uploadtask(task: UploadTask) {
            uploadCenter.addTask(task)
        }

        override fun registerUploadCallback(callback: IUploadCallback) {
            uploadCenter.registerCallback(callback)
        }

        override fun unregisterUploadCallback(callback: IUploadCallback) {
            uploadCenter.unregisterCallback(callback)
        }

        override fun checkUnfinishedTasksAndRecover(bizCode: String, map: MutableMap<Any?, Any?>?) {
            uploadCenter.recoverUnfinishedTasks(bizCode, map as MutableMap<String, String>)
        }

        override fun pauseTasks(task: UploadTask) {
            Log.e(classTag(this), "pauseTasks: " + task.mFilePath)
        }

        override fun continueTask(task: UploadTask) {
        }
    }

    /**
     * Every bind gets the same stub, so all clients share one manager and one callback list.
     */
    override fun onBind(intent: Intent): IBinder? {
        return this@RemoteUploadService.stub
    }

}
