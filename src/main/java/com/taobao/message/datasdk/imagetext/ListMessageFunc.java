/*
 * Identity mapping for callbacks whose data is already a plain message list, letting
 * ImageTextCallBack split it and pass the result on.
 */
package com.taobao.message.datasdk.imagetext;

import com.taobao.message.datasdk.utils.Func;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class ListMessageFunc implements Func<List<Message>,List<Message>> {
    @Override
    public List<Message> map(List<Message> messages) {
        return messages;
    }

    @Override
    public List<Message> reverseMap(List<Message> messages) {
        return messages;
    }
}
