package com.taobao.message.datasdk.facade.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.List;

/**
 * Builds ready messages (rather than the send models of SendMessageBuilder), for messages that
 * are only put into the message list in memory.
 */
public class NewMessageBuilder {

    /**
     * 创建系统消息
     */
    public static Message createSystemMessage(@NonNull String content, @Nullable String templateContent, @Nullable List<ActivePart> activeContent, String conversationId) {
        SystemMsgBody msgBody = new SystemMsgBody(new HashMap<String, Object>());
        msgBody.setContent(content);
        msgBody.setTemplateContent(templateContent);
        msgBody.setActiveContent(activeContent);
        Message message = new Message();
        message.setConversationCode(conversationId);
        message.setMsgType(106);
        message.setOriginalData(msgBody.getOriginData());
        message.setSummary("[系统消息]");
        return message;
    }
}
