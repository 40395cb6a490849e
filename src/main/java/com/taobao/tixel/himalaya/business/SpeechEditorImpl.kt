/*
 * Runs speech recognition on a media file and hosts a fast-cut panel behind SpeechEditorApi.
 * recognizeSegment probes the file with a MediaExtractor, then hands the path and time range to a
 * SpeechRecognizer. Results come back through TranscribeCallback to the caller's ExtractCallback.
 * bindRecognition builds the panel from a recognition result, and getView, recognizeFile and the
 * lifecycle listener then all go through that panel. The application-wide listener resumes, pauses
 * and destroys the panel for activities of the bound activity's class.
 */
package com.taobao.tixel.himalaya.business

import android.app.Activity
import android.app.Application
import android.media.MediaExtractor
import android.os.Bundle
import android.view.View
import com.taobao.tixel.himalaya.business.base.Session
import com.taobao.tixel.himalaya.business.fastcut.SpeechFastCutPanel
import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult
import com.taobao.tixel.himalaya.business.taoaudio.ftrans.SpeechRecognizer
import com.taobao.tixel.himalaya.business.tracking.EditorTracker
import com.taobao.tixel.himalaya.project.ServiceHub

/**
 * Links a SpeechFastCutPanel to one activity's lifecycle. bindRecognition must be called before
 * getView or recognizeFile.
 */
class SpeechEditorImpl : SpeechEditorApi {

    /**
     * Set only by bindRecognition, and reading it earlier throws, which is why the lifecycle
     * callbacks check isInitialized first.
     */
    lateinit var presenter: SpeechFastCutPanel
    /**
     * Kept only for the span of one recognizeSegment call, so that its finally block can release
     * the extractor.
     */
    private var extractor: MediaExtractor? = null
    /**
     * One recognizer serves the whole editor, and each recognizeSegment call replaces its callback
     * before starting.
     */
    private val transcriber = SpeechRecognizer()
    lateinit var mActivity: Activity

    /**
     * Registers a lifecycle listener on the whole application. Activity events are ignored until
     * bindRecognition has set presenter and mActivity.
     */
    init {
        ServiceHub.getInstance().init()

        // Each editor instance adds its own listener, and it is removed only when an activity of
        // the bound class is destroyed.
        AppContext2.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityResumed(activity: Activity) {
                // Activities can resume before bindRecognition runs. Until then presenter is not initialized
                // and must not be touched.
                if (!::presenter.isInitialized) {
                    return
                }
                // Classes are compared, not instances, so any activity of the same class as
                // mActivity resumes the panel.
                if (activity::class.java == this@SpeechEditorImpl.mActivity::class.java) {
                    presenter.resume()
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (!::presenter.isInitialized) {
                    return
                }
                if (activity::class.java == this@SpeechEditorImpl.mActivity::class.java) {
                    presenter.pause()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (!::presenter.isInitialized) {
                    return
                }
                if (activity::class.java == this@SpeechEditorImpl.mActivity::class.java) {
                    // The panel is destroyed before unregistering, and after this no lifecycle
                    // event reaches it; this here is the listener object.
                    presenter.destroy()
                    AppContext2.application.unregisterActivityLifecycleCallbacks(this)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }
        })
    }

    /**
     * extractStartTime and extractDuration are passed to the recognizer unchanged.
     */
    override fun recognizeSegment(filePath: String, extractStartTime: Long, extractDuration: Long, callback: ExtractCallback) {

        try {
            val extractor = MediaExtractor()
            extractor.setDataSource(filePath)
            val trackCount = extractor.trackCount
            // A file with a single track, such as one audio-only track, is reported as error 1001
            // before any recognition starts.
            if (trackCount < 2) {
                callback.onRecognitionError(1001, " no video or audio track !!!")
                return
            }
            // Stored on the property so that finally, where the local is out of scope, can release
            // it.
            this.extractor = extractor

            transcriber.setCallback(TranscribeCallback(filePath, callback))
            // The extractor only checks the track count; the recognizer opens the file again from
            // its path.
            transcriber.recognize(filePath, extractStartTime, extractDuration)


        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including setDataSource failing on an unreadable path, becomes error
            // 1001 with the message or an empty string.
            callback.onRecognitionError(1001, e.message ?: "")
        } finally {
            if (extractor != null) {
                extractor!!.release()
                extractor = null
            }
        }

    }

    override fun bindRecognition(activity: Activity, result: SpeechRecognitionResult) {
        // mActivity is assigned before presenter, so the class check in the listener always has a
        // target once presenter is initialized.
        this.mActivity = activity
        presenter = SpeechFastCutPanel(activity, result)
        // The panel is started and resumed here, because the activity's own resume may already
        // have happened before bindRecognition.
        presenter.onStart2()
        presenter.resume()
    }

    override fun recognizeFile(bizType: String, callback: BizCallback) {
        // Only registers the callback with the panel under bizType, and it throws if
        // bindRecognition has not run yet.
        presenter.registerBizCallback(bizType, callback)
    }

    override fun getView(): View {
        if (!::presenter.isInitialized) {
            throw IllegalArgumentException("必须先调用 init() ")
        }
        return presenter.getView()
    }

    /**
     * Tracks the time since the Session's begin time as a cancel event, in whole seconds.
     */
    override fun stopRecognition() {

        val now = System.currentTimeMillis()
        val timestamp = Session.getBeginTimeMs()
        val diff = now - timestamp
        if (diff == 0L) {
            return
        }
        // For example, a diff of 2500 ms becomes 2.5 and then 2 seconds, because toLong drops the
        // fraction.
        EditorTracker.trackCancel((diff / 1000.0).toLong())
    }
}
