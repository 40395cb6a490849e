package com.taobao.message.datasdk.facade.service;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.List;
import java.util.Map;

/**
 * Description : IMessageService
 */
public interface IMessageService extends IDataSDKLifecycle, IdentifierSupport {

    /**
     * Append the listener of message.
     * @param listener Listener
     */
    void addEventListener(MessageService.EventListener listener);

    /**
     * Send message.
     * @param sendMessageModels Params to send message
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback The result will return if is success.
     */
    void sendMessages(List<SendMessageModel> sendMessageModels, Map<String, Object> extra,  DataCallback<List<Message>> callback);

    /**
     * Send local message.
     * @param sendMessageModels Params to send message
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback The result will return if is success.
     */
    void sendLocalMessages(List<SendMessageModel> sendMessageModels, Map<String, Object> extra, DataCallback<List<Message>> callback);

    /**
     * Revoke message.
     * @param messageList Params to revoke message.
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback The result will return if is success.
     */
    void revokeMessage(List<Message> messageList, Map<String, Object> extra, DataCallback<Map<MsgCode, Boolean>> callback);

    /**
     * Resend message.
     * @param list Params to resend message.
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback The list of resend message that result return.
     */
    void reSendMessage(List<Message> list, Map<String, Object> extra, DataCallback<List<Message>> callback);

    /**
     * Pull messagelist by target.
     * @param targetId Target id
     * @param startMessage Core start message
     * @param count Count
     * @param fetchType Net or network
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback Message list that result return.
     */
    void listMessageByConversationCode(String targetId, Message startMessage, int count, FetchType fetchType, Map<String, Object> extra, DataCallback<MessageResult> callback);

    /**
     * Pull messagelist by message tag.
     * @param tag Pull param, see also {@link TagInfo}
     * @param startMessage Core start message
     * @param count Count
     * @param fetchType Net or network
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback Message list that result return.
     */
    void listMessageByTag(TagInfo tag, Message startMessage, int count, FetchType fetchType, Map<String, Object> extra, DataCallback<MessageResult> callback);

    /**
     * Pulls a page of messages in one conversation, narrowed by a MessageFilter. Unlike
     * listMessageByConversationCode, it takes the conversation code and channel type separately.
     * startMessage, count, fetchType and extra play the same roles as in listMessageByTag. The
     * page is delivered as a MessageResult through the callback.
     */
    void listMessageByFilter(String conversationCode, String channelType, MessageFilter messageFilter, Message startMessage, int count, FetchType fetchType, Map<String, Object> extra, DataCallback<MessageResult> callback);

    /**
     * Pull message by message code.
     * @param msgLocate Params of message locate.
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback Message list that result return.
     */
    void listMessageByMessageCode(List<MsgLocate> msgLocate, Map<String, Object> extra, DataCallback<List<Message>> callback);

    /**
     * Delete message.
     * @param messages The list will be deleted.
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback Result that will be deleted.
     */
    void deleteMessage(List<Message> messages, Map<String, Object> extra, DataCallback<Map<MsgCode, Boolean>> callback);

    /**
     * Delete message by tags.
     * @param messages The tags whose messages will be deleted.
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback Result that will be deleted.
     */
    void deleteMessageByTags(List<TagInfo> messages, String targetId, Map<String, Object> extra, DataCallback<Map<TagInfo, Boolean>> callback);

    /**
     * Deletes the messages of each given conversation code. The callback gets a map from String to
     * Boolean, in the same per-item shape as deleteMessage's MsgCode map, so each entry can fail
     * on its own.
     */
    void deleteMessageByConversationCodes(List<String> conversationCodes, Map<String, Object> extra, DataCallback<Map<String, Boolean>> callback);

    /**
     * Set message read.
     * @param messages The list will be set read(be read).
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback Result that will be set in the list.
     */
    void setMessageRead(List<Message> messages, Map<String, Object> extra, DataCallback<List<MessageUpdateData>> callback);

    /**
     * Update message.
     * @param updateDataList The list will be updated.
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback Result that will be updated.
     */
    void updateMessage(List<MessageUpdateData> updateDataList, Map<String, Object> extra, DataCallback<List<MessageUpdateData>> callback);

    /**
     * Get message receiver brief.
     * @param targetId Target id
     * @param msgCodeList The message code list will be pulled.
     * @param fetchStrategy Pull strategy, see also {@link FetchStrategy}
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback Result that will pull from remote.
     */
    void listMessageReceiverBrief(String targetId, List<MsgCode> msgCodeList, FetchStrategy fetchStrategy, Map<String, Object> extra, DataCallback<MessageReceiverBrief> callback);

    /**
     * Get message receiver detail.
     * @param targetId Target id
     * @param msgCode The message code will be pulled.
     * @param fetchStrategy Pull strategy, see also {@link FetchStrategy}
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback Result that will pull from remote.
     */
    void listMessageReceiverDetail(String targetId, MsgCode msgCode, FetchStrategy fetchStrategy, Map<String, Object> extra, DataCallback<MessageReceiverDetail> callback);

    /**
     * Remove the listener of message.
     * @param listener Listener
     */
    void removeEventListener(MessageService.EventListener listener);

    /**
     * Search message.
     * @param searchMessageRule Params to search message, see also {@link SearchMessageRule}
     * @param extra This param can be played in support to ComponentServiceSupport.
     * @param callback Result return.
     */
    void searchMessage(SearchMessageRule searchMessageRule, Map<String, Object> extra, DataCallback<SearchMessageResult> callback);
}
