package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Provider to pre-load message resource
 *
 */
public interface IMessageResPreLoadProvider {

    /**
     * @param conversation
     * @param tagMap tags to manage the page logic, such as firstLoad or preLoad
     * @param data
     */
    void dealMessageRes(Conversation conversation, Map<String, Object> tagMap, List<Message> data);

    /**
     * if true, messages are not handled by this provider
     *
     * @return
     */
    boolean isDowngrade();

    /**
     * @param conversation
     * @param tagMap tags to manage the page logic, such as firstLoad or preLoad
     * @param data
     * @param callBack
     */
    void syncDealMessageRes(Conversation conversation, Map<String, Object> tagMap, List<Message> data, IMessageResPreLoadCallBack callBack);

    /**
     * @param conversation
     * @param tagMap tags to manage the page logic, such as firstLoad or preLoad
     * @param data
     * @param callBack
     */
    void syncDealMessageArrive(Conversation conversation, Map<String, Object> tagMap, List<Message> data, IMessageResPreLoadCallBack callBack);

}
