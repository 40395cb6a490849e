/*
 * Defines overridable hooks around message loading, message arrival and insertion into memory.
 * Each default either does nothing or passes its input back unchanged, so a subclass overrides
 * only the stages it needs. The runtime context is lateinit and is set only through
 * bindRuntimeContext. Hooks that take onComplete hand their result on through that callback rather
 * than a return value, so an override can replace or defer the data.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

abstract class AbsMessageDataProviderExtension {

    /**
     * Reading this before bindRuntimeContext has run throws UninitializedPropertyAccessException.
     */
    protected lateinit var runtimeContext: DPRuntimeContext

    /**
     * This is internal, so only code in the same module can bind a context, and calling it again
     * replaces the earlier one.
     */
    internal fun bindRuntimeContext(runtimeContext: DPRuntimeContext) {
        this.runtimeContext = runtimeContext
    }

    /**
     * loadMessage前触发
     */
    open fun onLoadMessageBefore(loadMessageParam: LoadMessageParam, mode: LoadMessageMode) {
    }

    /**
     * loadMessage后触发
     * result需要通过onComplete回调之后进行分发
     */
    open fun onLoadMessageAfter(
        loadMessageParam: LoadMessageParam,
        mode: LoadMessageMode,
        result: LoadMessageResult,
        onComplete: (LoadMessageResult) -> Unit
    ) {
        // An override must still call onComplete, with this result or a replacement, for the
        // result to be dispatched.
        onComplete(result)
    }

    /**
     * 数据分发完成后触发
     */
    open fun onLoadMessageComplete(
        loadMessageParam: LoadMessageParam,
        mode: LoadMessageMode,
        result: LoadMessageResult
    ) {
    }

    /**
     * loadMessage出错时调用
     */
    open fun onLoadMessageError(
        loadMessageParam: LoadMessageParam,
        mode: LoadMessageMode,
        errorCode: String?,
        errorMsg: String?,
        errorObj: Any?
    ) {
    }

    open fun onStart() {}

    /**
     * 新消息到达时触发
     */
    open fun onMessageArrive(messages: List<Message>, onComplete: (messages: List<Message>) -> Unit) {
        onComplete(messages)
    }

    /**
     * 消息添加到内存前触发
     */
    open fun onAddMessageToMemoryBefore(messages: List<Message>): List<Message> {
        // The returned list takes the place of the input, so an override can filter or replace
        // messages before they are added.
        return messages
    }

    /**
     * 消息添加到内存后触发
     */
    open fun onAddMessageToMemoryAfter(messages: List<Message>) {
    }

    open fun onDestroy() {
    }
}
