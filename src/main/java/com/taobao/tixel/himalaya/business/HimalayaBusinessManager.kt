/*
 * Module entry point. init stores the application from the config and initialises the material
 * center with it. It must run before anything reads application, including the SpeechEditor
 * constructor.
 */
package com.taobao.tixel.himalaya.business

import android.app.Application

import com.taobao.taopai.material.MaterialCenter

/**
 * 喜马拉雅快剪模块入口类
 *
 */
object HimalayaBusinessManager {

    @JvmStatic
    lateinit var application: Application

    @JvmStatic
    fun init(config: Config) {
        application = config.application
        initInner()
    }

    private fun initInner() {
        MaterialCenter.init(application, "qinpai")
    }

    @JvmStatic
    fun getSpeechEditor(): ISpeechEditor {
        return SpeechEditor()
    }


}
