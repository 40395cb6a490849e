/*
 * Adds a trace id to the extension map for a list of SendMessageModel or Message. When the result
 * holds a trace_id, it also sets isPrint in every message's own ext, so the messages themselves
 * carry the mark. An empty list returns ext without generating an id.
 */
package com.taobao.taobao.message.monitor.trace

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel

class MessageTraceProcessor(userId: String) : BaseTraceProcessor(userId) {

    fun markSendMessages(
        messages: List<SendMessageModel>,
        ext: Map<String, Any>?
    ): Map<String, Any> {
        if (messages.isEmpty()) {
            return ext ?: mutableMapOf()
        }
        val processed = addTraceId(ext)
        // The check reads the returned map, so a trace_id already present in the caller's ext also
        // causes the tagging, even when shouldTrace was false.
        if (processed.containsKey("trace_id")) {
            messages.forEach { message ->
                if (message.ext == null) {
                    message.ext = mutableMapOf()
                }
                message.ext["isPrint"] = "3"
            }
        }
        return processed
    }

    fun markMessages(
        messages: List<Message>,
        ext: Map<String, Any>?
    ): Map<String, Any> {
        if (messages.isEmpty()) {
            return ext ?: mutableMapOf()
        }
        val processed = addTraceId(ext)
        if (processed.containsKey("trace_id")) {
            messages.forEach { message ->
                if (message.ext == null) {
                    message.ext = mutableMapOf()
                }
                message.ext["isPrint"] = "3"
            }
        }
        return processed
    }
}
