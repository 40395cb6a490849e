/*
 * Orders messages ascending by microsecond sort time. Comparing explicitly, rather than
 * subtracting, avoids overflow when a long difference is cast to int. Equal times tie at 0.
 */
package com.taobao.message.chat.component.messageflow.data.source;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Comparator;

public class MessageComparator implements Comparator<Message> {
    @Override
    public int compare(Message left, Message right) {
        if(left.getSortTimeMicrosecond() > right.getSortTimeMicrosecond()){
            return 1;
        }else if(left.getSortTimeMicrosecond() < right.getSortTimeMicrosecond()){
            return -1;
        }
        return 0;
    }
}
