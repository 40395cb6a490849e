/*
 * Exports the current project and then uploads the resulting file, showing one loading dialog
 * whose text covers both phases: export fills 0–80% and upload 80–100%. startExport clears the
 * completed flag and starts the export; a successful export calls startUpload, and upload success
 * or failure ends the run through the stored BizCallback. The state field records which phase is
 * running, so closing the dialog early reaches the matching cancel branch, and completed tells a
 * dismissal that ends the run apart from one made by the user.
 */
package com.taobao.tixel.himalaya.business.fastcut

import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import com.taobao.tixel.himalaya.business.BizCallback
import com.taobao.tixel.himalaya.business.R
import com.taobao.tixel.himalaya.business.base.TemplateRatio
import com.taobao.tixel.himalaya.business.base.BasePresenter2
import com.taobao.tixel.himalaya.business.base.Session
import com.taobao.tixel.himalaya.business.common.view.loading.LoadingDialogs
import com.taobao.tixel.himalaya.business.tracking.EditorTracker
import com.taobao.tixel.himalaya.business.upload.remote.RemoteUploadManager
import com.taobao.tixel.himalaya.project.EditorProject
import com.taobao.tixel.himalaya.project.ServiceHub
import com.uploader.a.d
import com.uploader.a.e
import com.uploader.a.k
import com.uploader.a.l
import com.uploader.a.n

class SpeechFastCutExporterPresenter(private val editorContext: EditorContext):BasePresenter2(editorContext.context) {
    /**
     * 用于显示导出进度
     */
    lateinit var  tvProgress:TextView

    /**
     * Created at construction; the init block below reads it, so this declaration must stay above
     * that block because Kotlin runs initializers in source order.
     */
    val dialog: Dialog = LoadingDialogs.createDialog(context, DialogInterface.OnDismissListener {  })

    /**
     * 导出结果的回调
     */
    var callback:BizCallback?=null
    private var outputPath = ""
    /**
     * Returns a new, empty View on each call.
     */
    override fun getView(): View {
       return  View(context)
    }
    init{
        initDialog()

    }

    private val anchorBizType = "anchor_seller_video_publish"

    private val remoteUploader by lazy { RemoteUploadManager(n.a()) }

    private val mainHandler = Handler(Looper.getMainLooper())

    private val stateIdle = 1
    private val stateUploading = 2
    private var state = stateIdle
    lateinit var task: k
    var progress = 0

    /**
     * Written from the export and upload callbacks and read by the dismiss listener.
     */
    @Volatile
    private var completed = false
    fun initDialog(){


        /**
         * 初始化Dialog
         */
        dialog.findViewById<View>(R.id.iv_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()

            }
        })
        // Replaces the no-op dismiss listener passed to createDialog.
        dialog.setOnDismissListener(object :DialogInterface.OnDismissListener{
            override fun onDismiss(di: DialogInterface?) {
                // 如果不小心中途退出弹框，则取消任务
                if (!completed) {
                    handleCancel()
                }
            }
        })
        tvProgress = dialog.findViewById(R.id.common_dialog_progress)// 显示上传状态

    }

    /**
     * 开始导出，导出完成后上传
     */
    public  fun startExport(bizType: String, callback:BizCallback) {
        completed=false
        startProjectExport(bizType, callback)

    }

    private fun startProjectExport(bizType: String, callback: BizCallback) {
        this.callback=callback
        // Resetting to idle means a dismissal during export takes the export branch of
        // handleCancel.
        state = stateIdle
        editorContext?.marvelBox?.applyProgress(TemplateRatio.getRatio(Session.ratio()), object : ServiceHub.ProjectExportListener {
            override fun onFinished(success: Boolean, outputPath: String?, errorCode: String, errorMsg: String?) {
                Log.e("ExportTrace","onProjectExportComplete: outputPath = ${outputPath} ")
                // Upload starts only when success is true; otherwise the error is passed on.
                if (!success) {
                    completed = true
                    dismissDialog()
                    callback?.onFailed(errorCode, errorCode, errorMsg)
                    return
                }
                // On success the path is asserted non-null, so a null path throws here.
                startUpload(bizType,outputPath!!)
            }

            override fun onProgress(exportProgress: Float) {
                // Export maps to 0–80%: an exportProgress of 0.5 gives 100 * 0.5 * 0.8 = 40.
                progress = (100 * exportProgress * 0.8).toInt()
                Log.e("ExportTrace", "onProjectExportProgress: progress = ${exportProgress}, totalProgress = ${progress}")

                tvProgress?.setText("导出进度 $progress%")
            }

            override fun onStarted() {
                progress = 0
                dialog.show()
            }

            override fun onCancelled() {
                Log.e("ExportTrace", "expport: onCancel:  ")
                dialog.dismiss()
                callback?.onCancelled()

            }

        })
    }
    fun startUpload(bizType: String,path: String) {
        state = stateUploading
        // Kept in a field so handleCancel can pass it to the uploader; state is set first so a
        // dismissal from now on takes the upload branch.
        task = BizUploadTask(bizType,path)
        remoteUploader.a(task, object : d {
            override fun onStart(task: k) {
            }

            override fun onSuccess(task: k, taskResult: e) {
                tvProgress.setText("导出进度 100%")
                dismissDialog()
                completed = true
                callback?.onUploaded(task.filePath,taskResult)
                // Milliseconds since the session began, tracked in whole seconds: 12345 ms becomes
                // 12.
                var time = System.currentTimeMillis() - Session.getBeginTimeMs()
                if (time != 0L) {
                    EditorTracker.trackExportPublish((time / 1000.0).toLong())
                }
            }

            override fun onFailure(task: k, taskError: l) {
                completed = true
                dismissDialog()
                callback?.onFailed(taskError.a,taskError.b,taskError.c)

            }

            override fun onCancel(task: k) {
                Log.e("ExportTrace", "upload onCancel")
            }

            override fun onProgress(task: k, uploadProgress: Int) {
                Log.e("ExportTrace", "upload : onProgress progress = ${uploadProgress}, totalProgress = ${progress}")
                // Upload maps to 80–100%: an uploadProgress of 50 gives 80 + 0.2 * 50 = 90.
                progress = (80 + 0.2 * uploadProgress).toInt()
                tvProgress?.setText("导出进度 $progress%")

            }

            override fun onPause(task: k) {

            }

            override fun onResume(task: k) {

            }

            override fun onWait(task: k) {

            }

        },mainHandler)
    }
    fun dismissDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun handleCancel() {
        // Idle means no upload has started yet, so the export side is handled through
        // EditorProject.initialize().
        if (state == stateIdle) {// 取消渲染任务
            EditorProject.initialize()
        } else {// 取消上传任务
            // task is lateinit and set only in startUpload, so this check avoids reading it before
            // any upload has begun.
            if (this::task.isInitialized) {
                remoteUploader.a(task)
                callback?.onCancelled()
            }
        }

    }

    /**
     * 封装上传参数
     */
    class BizUploadTask(private val bizType:String, private val path:String):k{
        override fun getBizType(): String {
            return bizType
        }

        override fun getFilePath(): String {
            return path
        }

        override fun getFileType(): String {
            return ".mp4"
        }

        override fun getMetaInfo(): Map<String, String>? {
        return null
        }
    }
}
