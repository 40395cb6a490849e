/*
 * Wraps a DataCallback and replays each event on a callback pool thread instead of the caller's
 * thread. The routing key is this wrapper's hashCode, which the class does not override. Every
 * event of one wrapper therefore lands on the same single-thread pool and reaches the wrapped
 * callback in firing order, for example onData calls before the final onComplete or onError.
 */
package com.taobao.message.datasdk.service.callback

import com.taobao.message.datasdk.schedule.MessageWrapperCallbackThreadPoolManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback

/**
 * MessageWrapper专用于切换线程的回调
 *
 */
class MessageWrapperThreadPoolCallback<T>(private val callback : DataCallback<T>) : DataCallback<T>{

    companion object {
        const val TAG = "MsgWrapperPoolCallback"
    }

    override fun onData(data: T) {
        // Inside the lambda, this still means the wrapper, so the logged hash matches the routing
        // key.
        MessageWrapperCallbackThreadPoolManager.execute(this.hashCode()) {
            if (Env.isDebug()) {
                MessageLog.e(TAG, "hashCode = ${this.hashCode()}, thread = ${Thread.currentThread().name}, onData")
            }
            callback.onData(data)
        }
    }

    override fun onComplete() {
        MessageWrapperCallbackThreadPoolManager.execute(this.hashCode()) {
            if (Env.isDebug()) {
                MessageLog.e(TAG, "hashCode = ${this.hashCode()}, thread = ${Thread.currentThread().name}, onComplete")
            }
            callback.onComplete()
        }
    }

    override fun onError(errorCode: String?, errorMsg: String?, errorObj: Any?) {
        MessageWrapperCallbackThreadPoolManager.execute(this.hashCode()) {
            if (Env.isDebug()) {
                MessageLog.e(TAG, "hashCode = ${this.hashCode()}, thread = ${Thread.currentThread().name}, onError")
            }
            callback.onError(errorCode, errorMsg, errorObj)
        }
    }
}
