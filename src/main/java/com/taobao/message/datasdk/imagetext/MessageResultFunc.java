/*
 * Unpacks a MessageResult to its message list and later writes the processed list back into that
 * same result object.
 */
package com.taobao.message.datasdk.imagetext;

import com.taobao.message.datasdk.utils.Func;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;

import java.util.List;

public class MessageResultFunc implements Func<MessageResult, List<Message>> {
    /**
     * Set by map and reused by reverseMap, so map must run first on the same instance; until then
     * reverseMap returns null.
     */
    private MessageResult messageResult;
    @Override
    public List<Message> map(MessageResult messageResult) {
        if(messageResult == null){
            return null;
        }
        this.messageResult = messageResult;
        return messageResult.getData();
    }

    @Override
    public MessageResult reverseMap(List<Message> messages) {
        if(messages == null || messageResult == null){
            return null;
        }
        messageResult.setData(messages);
        return messageResult;
    }
}
