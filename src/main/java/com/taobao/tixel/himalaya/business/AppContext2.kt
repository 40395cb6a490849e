/*
 * Holds the process-wide Application and creates editors. init must run before createEditor,
 * because the material downloader setup and every SpeechEditorImpl read application.
 */
package com.taobao.tixel.himalaya.business

import android.app.Application
import com.taobao.taopai.material.MaterialDownloader

object AppContext2 {
    @JvmStatic
    lateinit var application: Application

    @JvmStatic
    fun init(config: AppConfig) {
        application = config.application
        initMaterialSdk()
    }

    private fun initMaterialSdk() {
        MaterialDownloader.init(application, "qinpai")
    }

    @JvmStatic
    fun createEditor(): SpeechEditorApi {
        return SpeechEditorImpl()
    }
}
