package com.taobao.message.chat.component.messageflow.preload.processor;

import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * The preload step for the senders' relations. No source of a sender's relation to the account
 * stands in the tree, so the messages are handed on as they are.
 */
public class MsgSenderRelationProcessor implements IMessageResProcessor {
    @Override
    public void dealMessageRes(Map<String, Object> extra, Conversation conversation, List<Message> list, IMessageResCallBack callBack) {
        if (callBack != null) {
            callBack.onMessageResResult(extra, conversation, list);
        }
    }
}
