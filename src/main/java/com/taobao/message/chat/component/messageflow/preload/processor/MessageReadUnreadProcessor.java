package com.taobao.message.chat.component.messageflow.preload.processor;

import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * The preload step for the read/unread state of the account's own messages. The messages carry
 * their receiver state as the SDK gave it and no other source of it stands in the tree, so they
 * are handed on as they are.
 */
public class MessageReadUnreadProcessor implements IMessageResProcessor {
    private final String identifier;

    public MessageReadUnreadProcessor(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void dealMessageRes(Map<String, Object> extra, Conversation conversation, List<Message> list, IMessageResCallBack callBack) {
        if (callBack != null) {
            callBack.onMessageResResult(extra, conversation, list);
        }
    }
}
