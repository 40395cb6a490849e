/*
 * Describes one load request: its fetch type, size, extra info and cursor message. Only the cursor
 * is mutable, so it can be reassigned after construction.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

open class LoadMessageParam(
    val fetchType: FetchType,
    val size: Int,
    val extInfo: Map<String, Any>,
    var cursor: Message?
)
