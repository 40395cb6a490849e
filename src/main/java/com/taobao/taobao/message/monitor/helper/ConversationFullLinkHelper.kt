/*
 * Starts conversation-listing traces: an empty identifier list returns the caller's arguments
 * unchanged (or an empty map for null), and otherwise traceIdColored decides.
 */
package com.taobao.taobao.message.monitor.helper

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier

class ConversationFullLinkHelper(userId: String) : AbsFullLinkHelper(userId) {

    fun listConvByIdentifiersFirstStep(identifiers : List<ConversationIdentifier>, args : Map<String, Any>?) : Map<String, Any>{
        if (identifiers.isEmpty()){
            return args ?: mutableMapOf()
        }
        return traceIdColored(args)
    }

}
