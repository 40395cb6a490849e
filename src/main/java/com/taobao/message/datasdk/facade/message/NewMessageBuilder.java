package com.taobao.message.datasdk.facade.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;

/**
 * Builds ready messages (rather than the send models of SendMessageBuilder), for messages that
 * are only put into the message list in memory.
 */
public class NewMessageBuilder {

    /**
     * 创建系统消息: the system message SendMessageBuilder builds, as a ready message.
     */
    public static Message createSystemMessage(@NonNull String content, @Nullable String templateContent, @Nullable List<ActivePart> activeContent, String conversationId) {
        SendMessageModel model = SendMessageBuilder.createSystemMessage(content, templateContent, activeContent, conversationId);
        Message message = new Message();
        message.setConversationCode(model.getConversationCode());
        message.setMsgType(model.getMsgType());
        message.setOriginalData(model.getOriginalData());
        message.setSummary(model.getSummary());
        return message;
    }
}
