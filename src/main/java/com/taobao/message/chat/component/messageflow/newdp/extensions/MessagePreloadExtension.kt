/*
 * Tracks a three-state preload status across a message load, and after each load hands the
 * messages to a resource preload provider taken from GlobalContainer. onLoadMessageBefore sets
 * PRELOADING, onLoadMessageComplete sets PRELOAD_COMPLETE and onLoadMessageError resets to
 * NO_PRELOAD. When the load parameters carry a cursor, delivery of the result waits for the
 * provider's callback. Otherwise the result is delivered first and the provider processes the
 * messages afterwards.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions

import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadProvider
import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageMode
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageParam
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageResult
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import java.util.concurrent.atomic.AtomicInteger

class MessagePreloadExtension: AbsMessageDataProviderExtension() {

    companion object {
        const val NO_PRELOAD = 0
        const val PRELOADING = 1
        const val PRELOAD_COMPLETE = 2
    }

    /**
     * Atomic so that a status read through preloadStatus on another thread sees the latest value
     * set by the load callbacks.
     */
    private val preloadStatusAtomic = AtomicInteger(NO_PRELOAD)

    val preloadStatus: Int
        get() = preloadStatusAtomic.get()

    override fun onLoadMessageBefore(
        loadMessageParam: LoadMessageParam,
        mode: LoadMessageMode
    ) {
        super.onLoadMessageBefore(loadMessageParam, mode)
        preloadStatusAtomic.set(PRELOADING)
    }

    override fun onLoadMessageAfter(
            loadMessageParam: LoadMessageParam,
            mode: LoadMessageMode,
            result: LoadMessageResult,
            onComplete: (LoadMessageResult) -> Unit
    ) {
        var messageResProvider = GlobalContainer.getInstance().get(IMessageResPreLoadProvider::class.java)
        // With no provider registered, or a downgraded one, the result is passed on unchanged.
        if (messageResProvider != null && !messageResProvider.isDowngrade) {
            // This writes into the caller's extInfo map, so the "dataSource" entry stays on
            // loadMessageParam after this call.
            loadMessageParam.extInfo["dataSource"] = runtimeContext.identifierType
            // A non-null cursor means completion is held until the provider reports back, so the
            // caller receives the provider's list.
            if (loadMessageParam.cursor != null) {
                messageResProvider.syncDealMessageRes(runtimeContext.conversation, loadMessageParam.extInfo, result.messages, object : IMessageResPreLoadCallBack {
                    override fun onMessageResLoadComplete(messageList: List<Message>) {
                        // Only the message list is replaced; hasMore and dataInfo are copied from
                        // the original result.
                        onComplete(LoadMessageResult(messageList, result.hasMore, result.dataInfo))
                    }
                })
            } else {
                // The result is delivered before dealMessageRes is started, so the caller does not
                // wait on resource processing.
                onComplete(result)
                messageResProvider.dealMessageRes(runtimeContext.conversation, loadMessageParam.extInfo, result.messages)
            }
        } else {
            onComplete(result)
        }
    }

    override fun onLoadMessageComplete(loadMessageParam: LoadMessageParam, mode: LoadMessageMode, result: LoadMessageResult) {
        // A successful load moves the status straight to PRELOAD_COMPLETE, whatever it was before.
        preloadStatusAtomic.set(PRELOAD_COMPLETE)
    }

    override fun onLoadMessageError(loadMessageParam: LoadMessageParam, mode: LoadMessageMode, errorCode: String?, errorMsg: String?, errorObj: Any?) {
        super.onLoadMessageError(loadMessageParam, mode, errorCode, errorMsg, errorObj)
        preloadStatusAtomic.set(NO_PRELOAD)
    }

}
