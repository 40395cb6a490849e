/*
 * Forwards Weex JavaScript log messages to at most one watcher at a time. The object's init
 * registers a JsLogWatcher with WXLogUtils on first access to WeexLogger. Each message then goes
 * to whichever watcher attachWatcher last set, or nowhere after detachWatcher or after attaching
 * null.
 */
package com.taobao.message.container.tool.util

import android.util.Log
import com.taobao.message.kit.util.MessageLog
import com.taobao.weex.utils.WXLogUtils

object WeexLogger {

    private var watcher: ((Int, String) -> Unit)? = null

    init {
        try {
            WXLogUtils.setJsLogWatcher(object : WXLogUtils.JsLogWatcher {
                override fun onJsLog(logLevel: Int, message: String?) {
                    watcher?.let {
                        try {
                            // Errors thrown by the watcher are logged here, so they do not
                            // propagate back into WXLogUtils.
                            it(logLevel, message!!)
                        }catch (e:Throwable) {
                            MessageLog.e("WeexLogger", Log.getStackTraceString(e))
                        }
                    }
                }

            })
        } catch (e: Exception) {
            MessageLog.e("WeexLogger", e.toString())
        }
    }

    fun attachWatcher(watcher: ((Int, String) -> Unit)?) {
        this.watcher = watcher
    }

    fun detachWatcher() {
        watcher = null
    }

}
