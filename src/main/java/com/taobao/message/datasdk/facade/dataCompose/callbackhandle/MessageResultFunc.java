/*
 * Unwraps a MessageResult into its message list and later wraps an edited list back into it. map
 * remembers the last non-null result it saw, so map has to run before reverseMap on the same
 * instance.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;

import java.util.List;

public class MessageResultFunc implements Func<MessageResult, List<Message>> {

    private MessageResult messageResult;

    @Override
    public List<Message> map(MessageResult messageResult) {
        if (messageResult == null) {
            return null;
        } else {
            this.messageResult = messageResult;
            return messageResult.getData();
        }
    }

    @Override
    public MessageResult reverseMap(List<Message> messageResult) {
        if (messageResult != null && this.messageResult != null) {
            // Mutates and returns the stored instance itself; null comes back if the list is null
            // or map never saw a result.
            this.messageResult.setData(messageResult);
            return this.messageResult;
        } else {
            return null;
        }
    }
}
