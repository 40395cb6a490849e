/*
 * Serves message operations for one account and channel by forwarding each call to the message
 * facade of the data SDK facade that GlobalContainer holds under the identifier and channel type.
 * The constructor only stores those two keys. init() performs the container lookup and caches the
 * message facade, so init() must run before any forwarding method, or the field is still null when
 * they dereference it. Results come back through the supplied DataCallback, which is handed
 * straight to the facade, and unInit() passes teardown on to that same facade.
 */
package com.taobao.message.datasdk.service.gray;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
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

public class MessageServiceOldImpl implements IMessageService {

    /**
     * Null until init() runs. The delegating methods below read it without a null check, so they
     * depend on init() having been called first.
     */
    private IMessageServiceFacade messageServiceFacade;
    /**
     * Container lookup keys, fixed at construction and also returned by getIdentifier() and
     * getType().
     */
    private String identifier;
    private String channelType;

    /**
     * Only records the keys and does no lookup, so building an instance does not touch
     * GlobalContainer at all.
     */
    public MessageServiceOldImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public void init() {
        // Resolves the data SDK facade registered for this identifier and channel type and keeps
        // only its message service. Calling init() again repeats the lookup and overwrites the
        // cached facade.
        messageServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType).getMessageService();
    }

    @Override
    public void listMessageByTag(TagInfo tag, Message message, int count, FetchType fetchType, Map<String, Object> param, DataCallback<MessageResult> callback) {
        // Passes the tag query through with every argument in the same order, and the facade
        // delivers a MessageResult to the callback.
        messageServiceFacade.listMessageByTag(tag, message, count, fetchType, param, callback);
    }

    @Override
    public void listMessageByMessageCode(List<MsgLocate> message, Map<String, Object> param, DataCallback<List<Message>> callback) {
        // Looks messages up by their locators and hands back a plain list of Message rather than a
        // paged MessageResult.
        messageServiceFacade.listMessageByMessageCode(message, param, callback);
    }

    @Override
    public void listMessageByConversationCode(String conversationCode, Message message, int count, FetchType fetchType, Map<String, Object> param, DataCallback<MessageResult> callback) {
        messageServiceFacade.listMessageByConversationCode(conversationCode, message, count, fetchType, param, callback);
    }

    @Override
    public void listMessageByFilter(String identifier, String conversationCode, MessageFilter messageFilter, Message message, int count, FetchType fetchType, Map<String, Object> param, DataCallback<MessageResult> callback) {
        // The identifier used here is the caller's parameter, which shadows the field set at
        // construction.
        messageServiceFacade.listMessageByFilter(identifier, messageFilter, message, count, fetchType, param, callback);
    }

    @Override
    public void sendMessages(List<SendMessageModel> messages, Map<String, Object> param, DataCallback<List<Message>> callback) {
        messageServiceFacade.sendMessages(messages, param, callback);
    }

    @Override
    public void reSendMessage(List<Message> messages, Map<String, Object> param, DataCallback<List<Message>> callback) {
        messageServiceFacade.reSendMessage(messages, param, callback);
    }

    @Override
    public void sendLocalMessages(List<SendMessageModel> messages, Map<String, Object> param, DataCallback<List<Message>> callback) {
        messageServiceFacade.sendLocalMessages(messages, param, callback);
    }

    @Override
    public void deleteMessage(List<Message> messages, Map<String, Object> param, DataCallback<java.util.Map<MsgCode, Boolean>> callback) {
        // The callback reports per message, as a map from each MsgCode to a Boolean.
        messageServiceFacade.deleteMessage(messages, param, callback);
    }

    @Override
    public void deleteMessageByConversationCodes(List<String> conversationCodes, Map<String, Object> param, DataCallback<java.util.Map<String, Boolean>> callback) {
        // The result map is keyed by conversation code, one Boolean per code.
        messageServiceFacade.deleteMessageByConversationCodes(conversationCodes, param, callback);
    }

    @Override
    public void deleteMessageByTags(List<TagInfo> tags, String BizType, Map<String, Object> param, DataCallback<java.util.Map<TagInfo, Boolean>> callback) {
        messageServiceFacade.deleteMessageByTags(tags, param, callback);
    }

    @Override
    public void revokeMessage(List<Message> messages, Map<String, Object> param, DataCallback<java.util.Map<MsgCode, Boolean>> callback) {
        // Like deleteMessage, the outcome is a MsgCode-to-Boolean map, one entry per message.
        messageServiceFacade.revokeMessage(messages, param, callback);
    }

    @Override
    public void updateMessage(List<MessageUpdateData> messageUpdateDatas, Map<String, Object> param, DataCallback<List<MessageUpdateData>> callback) {
        // The callback receives the list of MessageUpdateData produced by the facade.
        messageServiceFacade.updateMessage(messageUpdateDatas, param, callback);
    }

    @Override
    public void searchMessage(SearchMessageRule rule, Map<String, Object> param, DataCallback<SearchMessageResult> callback) {
        messageServiceFacade.searchMessage(rule, param, callback);
    }

    @Override
    public void setMessageRead(List<Message> message, Map<String, Object> param, DataCallback<List<MessageUpdateData>> callback) {
        // The interface method setMessageRead maps onto the facade method spelled
        // setMessageReaded. The callback receives the resulting update records.
        messageServiceFacade.setMessageReaded(message, param, callback);
    }

    @Override
    public void listMessageReceiverBrief(String targetId, List<MsgCode> msgCodes, FetchStrategy fetchStrategy, Map<String, Object> param, DataCallback<MessageReceiverBrief> callback) {
        // Brief form takes a list of MsgCode, while listMessageReceiverDetail below takes a single
        // code.
        messageServiceFacade.listMessageReceiverBrief(targetId, msgCodes, fetchStrategy, param, callback);
    }

    @Override
    public void listMessageReceiverDetail(String targetId, MsgCode msgCode, FetchStrategy fetchStrategy, Map<String, Object> param, DataCallback<MessageReceiverDetail> callback) {
        messageServiceFacade.listMessageReceiverDetail(targetId, msgCode, fetchStrategy, param, callback);
    }

    @Override
    public void addEventListener(MessageService.EventListener listener) {
        // This class keeps no listener list of its own, so registration lives entirely in the
        // facade resolved by init().
        messageServiceFacade.addEventListener(listener);
    }

    @Override
    public void removeEventListener(MessageService.EventListener listener) {
        messageServiceFacade.removeEventListener(listener);
    }

    @Override
    public void unInit() {
        // Only the facade is torn down. The stored keys remain, so a later init() can resolve a
        // facade again.
        messageServiceFacade.unInit();
    }

    @Override
    public String getIdentifier() {
        // Returns the constructor value, unaffected by init() or unInit().
        return identifier;
    }

    @Override
    public String getType() {
        return channelType;
    }
}
