/*
 * Runnable that shows a prompt through the given modal module when run, and passes whatever the
 * module's callback returns to the observer's onNext.
 */
package com.taobao.message.message_open_api.api.bridge

import com.alibaba.fastjson.JSONObject
import com.taobao.message.bridge.weex.WXTBModalUIModule
import com.taobao.message.bridge.weex.bridge.JSCallback
import com.taobao.message.message_open_api.core.IObserver

internal class WeexPromptRunnable(private val module: WXTBModalUIModule, private val jsParams: JSONObject?, private val observer: IObserver<Any?>) : Runnable {
    override fun run() {
        // Both callback entry points forward in the same way, so repeated keep-alive invocations
        // each reach the observer.
        module.prompt(jsParams, object : JSCallback {
            override fun invoke(data: Any) {
                observer.onNext(data)
            }

            override fun invokeAndKeepAlive(data: Any) {
                observer.onNext(data)
            }
        })
    }
}
