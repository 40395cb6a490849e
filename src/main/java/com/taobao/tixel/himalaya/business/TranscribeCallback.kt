/*
 * Adapts the recognizer's result callback to the caller's ExtractCallback. On success it wraps the
 * file path and the recognized sentences in a new SpeechRecognitionResult. On failure it forwards
 * the error code with an empty message. Either way, the outcome is posted through ThreadManager.
 */
package com.taobao.tixel.himalaya.business

import com.taobao.tixel.himalaya.business.common.thread.ThreadManager
import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult
import com.taobao.tixel.himalaya.business.taoaudio.ftrans.FTransResultBean
import com.taobao.tixel.himalaya.business.taoaudio.ftrans.RecognitionCallback

internal class TranscribeCallback(private val path: String,
                      private val callback: ExtractCallback) : RecognitionCallback {

    override fun onResult(sentences: List<FTransResultBean.Sentence>?, errorCode: Int, success: Boolean) {

        // Delivers the outcome through ThreadManager rather than on the recognizer's calling
        // thread.
        ThreadManager.post(2, {
            // A success with no sentences delivers an empty result.
            if (success) {
                val result = SpeechRecognitionResult()

                // The result lists just the single file that was recognized.
                result.videoPathList.add(path)
                result.sentences.addAll(sentences.orEmpty())
                callback.onRecognitionResult(result)
            }
            if (!success) {
                // errorCode is used only here; on success it is ignored.
                callback.onRecognitionError(errorCode, "")
            }
        })
    }
}
