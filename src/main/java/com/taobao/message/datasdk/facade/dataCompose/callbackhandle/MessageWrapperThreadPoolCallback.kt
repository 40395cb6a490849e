/*
 * Wraps a DataCallback so that onData, onComplete and onError are each handed to
 * MessageWrapperCallbackThreadPoolManager instead of running on the calling thread, with their
 * arguments unchanged. Every task is keyed by this wrapper's hashCode(), so all events from one
 * wrapper share one key. Any ordering or thread affinity that key gives depends on the manager. In
 * debug builds each task logs the key and the name of the thread that runs it.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool.MessageWrapperCallbackThreadPoolManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback

/**
 * MessageSDK，callback 在线程池中处理
 */
class MessageWrapperThreadPoolCallback<T> constructor(private val callback: DataCallback<T>) :
    DataCallback<T> {

    companion object{
        const val TAG = "MessageWrapperThreadPoolCallback"
    }

    override fun onData(data: T) {
        // Inside the lambda, hashCode() still belongs to the wrapper, so the logged value equals
        // the dispatch key used by all three callbacks.
        MessageWrapperCallbackThreadPoolManager.execute(hashCode()) {
            if (Env.isDebug()) {
                MessageLog.i(
                    TAG,
                    "hashCode = ${hashCode()}, thread = ${Thread.currentThread()
                        .name}, onData"
                )
            }
            callback.onData(data)
        }
    }

    override fun onComplete() {
        MessageWrapperCallbackThreadPoolManager.execute(hashCode()) {
            if (Env.isDebug()) {
                MessageLog.i(
                    TAG,
                    "hashCode = ${hashCode()}, thread = ${Thread.currentThread()
                        .name}, onComplete"
                )
            }
            callback.onComplete()
        }
    }

    override fun onError(errorCode: String?, errorMsg: String?, errorObj: Any?) {
        MessageWrapperCallbackThreadPoolManager.execute(hashCode()) {
            if (Env.isDebug()) {
                MessageLog.i(
                    TAG,
                    "hashCode = ${hashCode()}, thread = ${Thread.currentThread()
                        .name}, onError"
                )
            }
            callback.onError(errorCode, errorMsg, errorObj)
        }
    }
}
