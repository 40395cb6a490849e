package com.taobao.unit.center.util

import com.taobao.weex.WXEnvironment

/**
 * Which script runtimes the message cards can use here.
 */
object DXJSUtil {

    /** Weex is in the app and supports this device. */
    fun hasWeex(): Boolean {
        return try {
            WXEnvironment.isSupport()
        } catch (e: Throwable) {
            false
        }
    }

    /** The JSI engine that runs card bundle js is in the app. */
    fun hasJSI(): Boolean {
        return try {
            Class.forName("com.alibaba.jsi.standard.JSContext")
            true
        } catch (e: Throwable) {
            false
        }
    }
}
