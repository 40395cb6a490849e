/*
 * Carries what one message-to-view conversion needs: the view config service, the account, the
 * conversation identifier, identity, data source and the whole batch of messages being converted.
 * MessageViewConverter builds one per message and hands it to the type converters and advanced
 * hooks, which read it through the getters. MessageConvertUtil.getMsgDirection reads the config
 * service, account and conversation from it. Every field has a setter, so a hook that changes a
 * field changes it for every later reader of the same instance.
 */
package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class ConvertContext {

    private IMessageViewConfigService messageViewConfigService;

    private IAccount account;

    private ConversationIdentifier conversationIdentifier;

    private String identity;

    private String dataSource;

    /**
     * Holds the entire batch passed to MessageViewConverter.convert, not only the message under
     * conversion.
     */
    private List<Message> messages;


    /**
     * The list reference is stored as given, so later changes the caller makes to that list are
     * seen through getMessages.
     */
    public ConvertContext(IMessageViewConfigService messageViewConfigService,
                          IAccount account,
                          ConversationIdentifier conversationIdentifier,
                          String identity,
                          String dataSource,
                          List<Message> messageList) {
        this.messageViewConfigService = messageViewConfigService;
        this.account = account;
        this.conversationIdentifier = conversationIdentifier;
        this.identity = identity;
        this.dataSource = dataSource;
        this.messages = messageList;
    }

    public IMessageViewConfigService getMessageViewConfigService() {
        return messageViewConfigService;
    }

    public void setMessageViewConfigService(IMessageViewConfigService messageViewConfigService) {
        this.messageViewConfigService = messageViewConfigService;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public IAccount getAccount() {
        return account;
    }

    public void setAccount(IAccount account) {
        this.account = account;
    }

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        this.conversationIdentifier = conversationIdentifier;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }
}
