/*
 * Declares the conversation calls of the data SDK facade in callback style. Every method returns
 * void: data calls hand their outcome to a DataCallback, and ConversationService.EventListener
 * instances are added and removed through addEventListener and removeEventListener. Most calls
 * also take an extInfo map alongside their main arguments. The interface extends IDataSDKLifecycle
 * and IdentifierSupport, so an implementation carries their methods too.
 */
package com.taobao.message.datasdk.facade.service;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.List;
import java.util.Map;

/**
 * The conversation service of one account and channel type: reads, changes and deletes
 * conversations, and tells listeners about conversation events.
 */
public interface IConversationService extends IDataSDKLifecycle, IdentifierSupport {

    /**
     * Conversations can be picked four ways: by ConversationIdentifier objects here, by
     * conversation code strings, all at once, or by a Condition. Each way hands back a list of
     * Conversation.
     */
    void listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);

    void listConversationByCCodes(List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);

    void listAllConversation(Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);

    void listConversationByCondition(Condition condition, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);

    /**
     * Deletion by code reports its outcome as a String-to-Boolean map, unlike the single Boolean
     * of deleteAllConversation.
     */
    void deleteConversation(List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<Map<String, Boolean>> callback);

    void deleteAllConversation(Map<String, Object> extInfo, DataCallback<Boolean> callback);

    void markAllConversationRead(Map<String, Object> extInfo, DataCallback<Boolean> callback);

    /**
     * The callback gets back a list of the same ConversationUpdateWithCCode type that was sent in.
     */
    void updateConversation(List<ConversationUpdateWithCCode> updates, Map<String, Object> extInfo, DataCallback<List<ConversationUpdateWithCCode>> callback);

    void updateInputStatus(String conversationCode, Target target, int status, Map<String, Object> extInfo, DataCallback<Boolean> callback);

    /**
     * enterConversation and leaveConversation both take a single conversation code and answer with
     * a String-to-Object map.
     */
    void enterConversation(String conversationCode, Map<String, Object> extInfo, DataCallback<Map<String, Object>> callback);

    void leaveConversation(String conversationCode, Map<String, Object> extInfo, DataCallback<Map<String, Object>> callback);

    void modifyConversationRemindType(String conversationCode, int remindType, Map<String, Object> extInfo, DataCallback<Boolean> callback);

    void markConversationRead(List<String> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback);

    void saveConversationDraft(String conversationCode, String draft, Map<String, Object> extInfo, DataCallback<Boolean> callback);

    void modifyConversationPosition(String conversationCode, int position, Map<String, Object> extInfo, DataCallback<Boolean> callback);

    void clearConversationAtMessage(String conversationCode, Map<String, Object> extInfo, DataCallback<Boolean> callback);

    void addEventListener(ConversationService.EventListener listener);

    void removeEventListener(ConversationService.EventListener listener);

    /**
     * Unlike the other data calls, this one takes no extInfo map; the cutoff is a long timestamp.
     */
    void clearConversationByTime(long timestamp, DataCallback<Boolean> callback);
}
