/*
 * Starts send and resend traces, and when the operation is colored it tags each message being
 * sent. Both methods follow the same path. An empty list returns the arguments untouched.
 * Otherwise traceIdColored runs, and a trace_id key in its result triggers tagging.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel

class MessageFullLinkHelper(userId: String) : AbsFullLinkHelper(userId) {

    fun sendMessageFirstStep(messages: List<SendMessageModel>, args: Map<String, Any>?): Map<String, Any> {
        if (messages.isEmpty()) return args ?: mutableMapOf()
        val result = traceIdColored(args)
        // trace_id is present only when traceIdColored judged the call colored, so uncolored sends
        // leave each message's ext untouched.
        if (result.containsKey("trace_id")) {
            messages.forEach {
                if (it.ext == null) {
                    it.ext = mutableMapOf()
                }
                // This mutates the caller's message objects in place and overwrites any earlier
                // isPrint value.
                it.ext["isPrint"] = "3"
            }
        }
        return result
    }

    fun resendMessageFirstStep(messages: List<Message>, args: Map<String, Any>?): Map<String, Any> {
        if (messages.isEmpty()) return args ?: mutableMapOf()
        val result = traceIdColored(args)
        if (result.containsKey("trace_id")) {
            messages.forEach {
                if (it.ext == null) {
                    it.ext = mutableMapOf()
                }
                it.ext["isPrint"] = "3"
            }
        }
        return result
    }
}
