package com.taobao.message.datasdk.facade.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;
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

    /**
     * 底部提示文案消息: a custom message (customType 50000, CustomMsgExtType.LASTVIEW_HINT_MSG) with
     * the hint text as its summary and data, sent at the given time.
     */
    public static Message createLastViewHintMessage(@NonNull String hint, long sendTime, String conversationId) {
        CustomMsgParam param = new CustomMsgParam(hint, hint, hint, "0", "{\"customType\":50000}");
        SendMessageModel model = SendMessageBuilder.createCustomMessage(param, conversationId);
        Message message = new Message();
        message.setConversationCode(model.getConversationCode());
        message.setMsgType(model.getMsgType());
        message.setOriginalData(model.getOriginalData());
        message.setSummary(model.getSummary());
        message.setSendTime(sendTime);
        return message;
    }
}
