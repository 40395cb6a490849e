/*
 * Adds a reset flag to a load request. As a subclass it fits wherever LoadMessageParam is
 * expected, and hooks can detect it with an is check.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

class LoadMessageParamWithReset(
    fetchType: FetchType,
    size: Int,
    extInfo: Map<String, Any>,
    cursor: Message?,
    val reset: Boolean
) : LoadMessageParam(fetchType, size, extInfo, cursor)
