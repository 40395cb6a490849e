package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * 消息加载hook
 *
 */
public interface IMessageLoadHook {

    /**
     * 加载消息后置keypoint
     * @param message
     */
    void loadMessageAfter(Conversation conversation, Map<String, Object> tagMap, Message message, List<Message> data, IMessageResPreLoadCallBack callBack);

    /**
     * 消息到达，后置keypoint
     * @param message
     */
    void arriveMessageAfter(Conversation conversation, Map<String, Object> tagMap, Message message,  List<Message> data, IMessageResPreLoadCallBack callBack);

    /**
     * 自定义游标
     * @param message
     */
    Message customCursor(Conversation conversation, Message message, List<Message> data);
}
