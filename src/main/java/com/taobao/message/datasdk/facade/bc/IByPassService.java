/*
 * Contract for per-conversation bypass handling. It covers looking up an EServiceContact by
 * conversation code, deciding bypass from a Bundle and a conversation, clearing or updating stored
 * conversation context from messages or from a group id and message, and redirecting a send
 * model's receiver. It also holds a "needByPass" key constant and a switch-name constant.
 */
package com.taobao.message.datasdk.facade.bc;

import android.os.Bundle;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;

public interface IByPassService {
    String NEED_BY_PASS_KEY = "needByPass";
    EServiceContact getServiceContact(String conversationCode);
    void checkNeedByPass(Bundle bundle, Conversation conversation);
    void clearConversationContext(String conversationCode);
    void changeConversationContext(List<Message> list);
    void changeSendMessageReceiveTarget(SendMessageModel sendMessageModel, Conversation conversation);
    public static final String SWITCH_REQUEST_BY_PASS = "switch_request_by_pass";
    public void newChangeConversationContext(Conversation conversation,String groupId,String message);
}
