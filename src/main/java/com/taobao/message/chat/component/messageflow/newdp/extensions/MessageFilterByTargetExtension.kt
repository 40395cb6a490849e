/*
 * Drops messages whose conversationCode differs from the conversation in the runtime context, just
 * before they are added to memory.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions

import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

class MessageFilterByTargetExtension: AbsMessageDataProviderExtension() {

    override fun onAddMessageToMemoryBefore(messages: MutableList<Message>): MutableList<Message> {
        // Message order is kept. A message with a null conversationCode never matches a non-null
        // context code.
        return messages.asSequence().filter { runtimeContext.conversation.conversationCode.equals(it.conversationCode) }.toMutableList()
    }
}
