/*
 * Orders messages by ascending sortTimeMicrosecond, so sorting with it puts smaller values first.
 * Equal times compare as 0, and a stable sort keeps their existing order.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

class MessageComparator : Comparator<Message> {
    override fun compare(t0: Message, t1: Message): Int {
        return when {
            // Explicit comparisons return only -1, 0 or 1 and use no subtraction that could
            // overflow.
            t0.sortTimeMicrosecond > t1.sortTimeMicrosecond -> 1
            t0.sortTimeMicrosecond < t1.sortTimeMicrosecond -> -1
            else -> 0
        }
    }
}
