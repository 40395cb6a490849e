package com.taobao.tixel.himalaya.business

import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult

/**
 * 语音识别回调
 *
 */
interface ISpeechRecognizeCallback {


    /**
     * 成功
     */
    fun onSuccess(result: SpeechRecognitionResult)

    /**
     * 失败
     */
    fun onFailed(code: Int, message: String)
}
