/*
 * Bundles the conversation, its identifier and identifier type, and the data provider passed to
 * extensions through bindRuntimeContext.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation

data class DPRuntimeContext(
    val conversation: Conversation,
    val identifier: String,
    val identifierType: String,
    val dataProvider: IMessageDataProvider
)
