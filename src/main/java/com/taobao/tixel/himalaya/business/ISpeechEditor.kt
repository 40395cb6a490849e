package com.taobao.tixel.himalaya.business

import android.app.Activity
import android.view.View

import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult

/**
 * 说话编辑器
 *
 */
interface ISpeechEditor {

    /**
     *  开始语音识别
     */
    fun startSpeechRecognize(
        path: String,
        startMs: Long,
        endMs: Long,
        callback: ISpeechRecognizeCallback
    )

    /**
     * 初始化编辑器
     */
    fun initEditorView(activity: Activity, result: SpeechRecognitionResult)

    /**
     * 导出工程
     */
    fun export(bizType: String, callback: IProjectExportCallback)

    /**
     * 获取编辑器视图
     */
    fun getView() : View

    /**
     * 退出
     */
    fun exit()


}
