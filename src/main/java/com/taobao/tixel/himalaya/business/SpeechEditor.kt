/*
 * Implements the speech editor. It checks a media file, runs speech recognition through
 * TaoAudioFTransHelper, and then hosts a presenter that drives the edit view and export. The
 * expected order is construct (after HimalayaBusinessManager.init), startSpeechRecognize,
 * initEditorView, getView or export, and finally exit. The constructor registers activity
 * lifecycle callbacks that forward pause, resume and destroy events to the presenter. exit
 * unregisters them and records how long the session lasted.
 */
package com.taobao.tixel.himalaya.business

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.media.MediaExtractor
import android.os.Bundle
import android.view.View

import com.taobao.tixel.himalaya.business.base.Session
import com.taobao.tixel.himalaya.business.fastcut.SpeechFastCutMainPresenter
import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager
import com.taobao.tixel.himalaya.business.taoaudio.ftrans.FTransResultBean
import com.taobao.tixel.himalaya.business.taoaudio.ftrans.ITaoAudioFtransCallback
import com.taobao.tixel.himalaya.business.taoaudio.ftrans.TaoAudioFTransHelper
import com.taobao.tixel.himalaya.business.ut.SpeechEditStatHelper
import com.taobao.tixel.himalaya.marvel.MarvelManager

class SpeechEditor : ISpeechEditor {


    /**
     * Set only by initEditorView; export before that throws UninitializedPropertyAccessException,
     * while getView checks first.
     */
    lateinit var presenter: SpeechFastCutMainPresenter


    private val mHelper = TaoAudioFTransHelper();

    /**
     * Held only while startSpeechRecognize runs; its finally block releases and clears it.
     */
    private var extractor: MediaExtractor? = null

    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    /**
     * The lifecycle listener is registered for every SpeechEditor created and is
     * unregistered in exit().
     */
    init {
        val marvelManager = MarvelManager.getInstance()
        marvelManager.init()
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                // Checking presenter also guarantees mActivity is set, because initEditorView
                // assigns mActivity first. The match is by class, not instance, so any activity of
                // the same class triggers the presenter.
                if (this@SpeechEditor::presenter.isInitialized) {
                    if (activity.javaClass == mActivity.javaClass) {
                        presenter.performExitScope()
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (this@SpeechEditor::presenter.isInitialized) {
                    if (activity.javaClass == mActivity.javaClass) {
                        presenter.performEnterScope()
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (this@SpeechEditor::presenter.isInitialized) {
                    if (activity.javaClass == mActivity.javaClass) {
                        presenter.performDestroy()
                    }
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

        }
        lifecycleCallbacks = callbacks
        HimalayaBusinessManager.application.registerActivityLifecycleCallbacks(callbacks)
    }

    override fun startSpeechRecognize(
        path: String,
        startMs: Long,
        endMs: Long,
        callback: ISpeechRecognizeCallback
    ) {
        try {
            val extractor = MediaExtractor()
            extractor.setDataSource(path)
            // Only the number of tracks is checked, not their kinds. For example, an audio-only
            // file with one track fails with 1001.
            if (extractor.trackCount < 2) {
                callback.onFailed(1001, " no video or audio track !!!")
                return
            }
            this.extractor = extractor
            mHelper.setTaoAudioFtransCallback(object : ITaoAudioFtransCallback {
                override fun onResult(
                    result: MutableList<FTransResultBean.Sentence>?,
                    code: Int,
                    status: Boolean
                ) {
                    // Results are not passed to the caller inline; each one is handed to
                    // ThreadManager.post.
                    ThreadManager.post(
                        2,
                        Runnable {
                            // A success with no sentences delivers an empty result.
                            if (status) {
                                val speechRecognitionResult = SpeechRecognitionResult()
                                speechRecognitionResult.videoPathList.add(path)
                                // A null sentence list counts as empty, so a successful run with
                                // no sentences still calls onSuccess.
                                speechRecognitionResult.sentences.addAll(result.orEmpty())
                                callback.onSuccess(speechRecognitionResult)
                            }
                            if (!status) {
                                callback.onFailed(code, "")
                            }
                        }
                    )
                }
            })
            // The callback is set before recognition starts, so the result reaches this caller's
            // callback.
            mHelper.startForVideo(path, startMs, endMs);
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, such as one from setDataSource or the helper, is reported as 1001
            // with its message, or an empty string if there is none.
            callback.onFailed(1001, e.message ?: "")
        } finally {
            // This refers to the field, not the local in the try block. It runs on success,
            // failure and early return, and releases the extractor that was stored after the track
            // check.
            extractor?.release()
            extractor = null
        }
    }

    @SuppressLint("StaticFieldLeak")
    lateinit var mActivity: Activity
    /**
     * mActivity is assigned before presenter, so the lifecycle callbacks never see an initialised
     * presenter without an activity. onCreate runs before performEnterScope.
     */
    override fun initEditorView(activity: Activity, result: SpeechRecognitionResult) {
        mActivity = activity
        presenter = SpeechFastCutMainPresenter(activity, result)
        presenter.onCreate()
        presenter.performEnterScope()
    }

    override fun export(bizType: String, callback: IProjectExportCallback) {
        presenter.doExport(bizType, callback)
    }


    override fun getView(): View {
        if (!this::presenter.isInitialized) {
            throw IllegalArgumentException("必须先调用 init() ")
        }
        return presenter.getView()
    }

    override fun exit() {
        this::presenter.isInitialized
        // Once unregistered, lifecycle events stop reaching the presenter. Because the field is
        // then nulled, a second exit skips this step.
        lifecycleCallbacks?.let { HimalayaBusinessManager.application.unregisterActivityLifecycleCallbacks(it) }
        lifecycleCallbacks = null
        // The duration is reported in whole seconds, for example 2500 ms gives 2. It is skipped
        // only when the difference is exactly zero.
        val l = System.currentTimeMillis() - Session.getBeginTimeMs()
        if (l != 0L) {
            SpeechEditStatHelper.statExit(l / 1000)
        }
    }

}
