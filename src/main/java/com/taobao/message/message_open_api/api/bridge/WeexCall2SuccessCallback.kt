/*
 * Passes every payload a call2 request reports, through invoke or invokeAndKeepAlive alike,
 * unchanged to the observer's onNext.
 */
package com.taobao.message.message_open_api.api.bridge

import com.taobao.message.bridge.weex.bridge.JSCallback
import com.taobao.message.message_open_api.core.IObserver

class WeexCall2SuccessCallback(private val observer: IObserver<Any?>) : JSCallback {
    override fun invoke(data: Any) {
        observer.onNext(data)
    }

    override fun invokeAndKeepAlive(data: Any) {
        observer.onNext(data)
    }
}
