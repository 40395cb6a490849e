package com.taobao.messagesdkwrapper.messagesdk.msg.host;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageInfo;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageKey;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;
import java.util.Map;

/**
 * The host's hooks into the native message SDK's message handling of one channel (what a
 * channel's message host hands out): mention checks, work before a message is sent, search info
 * and summaries, and the points where received, roamed and synced messages pass through and are
 * saved.
 */
public interface IMessageOpenPoint {

    boolean isAtMeMessage(Conversation conversation, Message message);

    boolean isAtAllMessage(Conversation conversation, Message message);

    /** true when the host took the messages over and reports their progress on callback. */
    boolean processBeforeSendRemote(List<Message> messages, DataCallback<List<SendMessageProgress>> callback);

    void getMessageSearchInfo(List<Message> messageList, Map<SearchMessageKey, SearchMessageInfo> resultList);

    List<String> calculateMsgSummary(List<Message> messageList);

    List<Message> preProcessMessages(List<Message> messages);

    List<Message> beginHandleRoamMsgs(List<Message> roamMsgs, Map<String, Object> resultMap);

    List<Message> beforeMessageSaveDB(List<Message> messages, Map<String, Object> ext);

    List<Message> beginHandleSyncNotifyMsgs(List<Message> messages, Map<String, Object> resultMap);

    List<Message> afterMessageSaveDB(List<Message> messages, ResultCode resultCode, Map<String, Object> ext);
}
