package com.taobao.messagesdkwrapper.messagesdk.msg.host;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;
import java.util.Map;

/**
 * The host's hooks into the native message SDK's conversation handling of one channel: what new
 * messages change on a conversation, which of them count as unread, what to clear when
 * conversations are deleted, and whether conversations are kept locally.
 */
public interface IConversationOpenPoint {

    Map<String, Object> handleNewMessages(Conversation conversation, List<Message> incomingMessages);

    List<MsgCode> getUnCalcUnreadNumMessages(Conversation conversation, List<Message> incomingMessages);

    List<Conversation> clearMessageRoamInfosWhenConvDelIfNeeded(List<Conversation> conversations);

    boolean useLocalConversation();
}
