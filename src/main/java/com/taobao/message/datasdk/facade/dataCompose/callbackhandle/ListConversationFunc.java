/*
 * Identity Func for handles whose callback type is already List<Conversation>: map and reverseMap
 * both return the same list instance, so composition receives and forwards it unchanged.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.message.datasdk.utils.Func;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

public class ListConversationFunc implements Func<List<Conversation>, List<Conversation>> {
    @Override
    public List<Conversation> map(List<Conversation> input) {
        return input;
    }

    @Override
    public List<Conversation> reverseMap(List<Conversation> output) {
        return output;
    }
}
