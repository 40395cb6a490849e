/*
 * Turns each error payload of a "wv" call into a failure. The data is serialized to JSON text,
 * which becomes the CallException message passed to onError, from either entry point.
 */
package com.taobao.message.message_open_api.api.bridge

import com.alibaba.fastjson.JSON
import com.taobao.message.bridge.weex.bridge.JSCallback
import com.taobao.message.message_open_api.core.CallException
import com.taobao.message.message_open_api.core.IObserver

class WindVaneCallErrorCallback(private val observer: IObserver<Any?>) : JSCallback {
    override fun invoke(data: Any) {
        observer.onError(CallException(JSON.toJSONString(data)))
    }

    override fun invokeAndKeepAlive(data: Any) {
        observer.onError(CallException(JSON.toJSONString(data)))
    }
}
