/*
 * Adds a trace id to the extension map for a conversation call, but only when at least one
 * conversation identifier is given; otherwise no id is generated.
 */
package com.taobao.taobao.message.monitor.trace

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier

class ConversationTraceProcessor(userId: String) : BaseTraceProcessor(userId) {

    fun buildForConversations(
        identifiers: List<ConversationIdentifier>,
        ext: Map<String, Any>?
    ): Map<String, Any> {
        if (identifiers.isEmpty()) {
            return ext ?: mutableMapOf()
        }
        return addTraceId(ext)
    }
}
