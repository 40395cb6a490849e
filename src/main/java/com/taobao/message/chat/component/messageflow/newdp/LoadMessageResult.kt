/*
 * Holds the messages a load produced, whether more remain, and an integer dataInfo.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

data class LoadMessageResult(
    val messages: List<Message>,
    val hasMore: Boolean,
    val dataInfo: Int
)
