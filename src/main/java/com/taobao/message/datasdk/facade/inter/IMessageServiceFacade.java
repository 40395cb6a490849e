package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.kit.tools.event.Event;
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
 * Description: 消息服务
 */
@Deprecated
public interface IMessageServiceFacade extends IDataSDKLifecycle, IdentifierSupport {
    /**
     * 注册监听
     * 映射接口：MessageService-addEventListener
     * @param listener
     */
    void addEventListener(MessageService.EventListener listener);

    /**
     * 删除监听
     * 映射接口：MessageService-removeEventListener
     * @param listener
     */
    void removeEventListener(MessageService.EventListener listener);

    /**
     * post 数据sdk事件
     * @param event
     */
    void postEvent(Event event);

    /**
     * 按照MessageCode列举消息
     * 映射接口：MessageService-listMessageByMessageCode
     * @param msgLocates
     * @param extras
     * @param callback
     */
    void listMessageByMessageCode(List<MsgLocate> msgLocates,
                              Map<String, Object> extras,
                              DataCallback<List<Message>> callback);

    /**
     * 按照会话code列举消息
     * 映射接口：MessageService-listMessageByConversationCode
     * @param ccode
     * @param from
     * @param fetchLimit
     * @param fetchType
     * @param extras
     * @param callback
     */
    void listMessageByConversationCode(String ccode,
                                        Message from,
                                        int fetchLimit,
                                        FetchType fetchType,
                                        Map<String, Object> extras,
                                        DataCallback<MessageResult> callback);
    /**
     * 按照标签列举消息
     * 映射接口：MessageService-listMessageByTag
     * @param tag
     * @param from
     * @param fetchLimit
     * @param fetchType
     * @param extras
     * @param callback
     */
    void listMessageByTag(TagInfo tag,
                              Message from,
                              int fetchLimit,
                              FetchType fetchType,
                              Map<String, Object> extras,
                              DataCallback<MessageResult> callback);

    /**
     * 按照会话code和filter列举消息
     * 映射接口：MessageService-listMessageByFilter
     * @param ccode
     * @param filter
     * @param from
     * @param fetchLimit
     * @param fetchType
     * @param extras
     * @param callback
     */
    void listMessageByFilter(String ccode,
                            MessageFilter filter,
                             Message from,
                             int fetchLimit,
                             FetchType fetchType,
                             Map<String, Object> extras,
                             DataCallback<MessageResult> callback);

    /**
     * 撤回消息
     * 映射接口：MessageService-revokeMessage
     * @param msg
     * @param extras
     * @param callback
     */
    void revokeMessage(List<Message> msg,
                         Map<String, Object> extras,
                         DataCallback<Map<MsgCode,Boolean>> callback);
    /**
     * 删除消息
     * 映射接口：MessageService-deleteMessage
     * @param mCodes
     * @param extras
     * @param callback
     */
    void deleteMessage(List<Message> mCodes,
                          Map<String, Object> extras,
                          DataCallback<Map<MsgCode,Boolean>> callback);

    /**
     * 重发消息
     * 映射接口：MessageService-reSendMessage
     * @param msgs
     * @param extras
     * @param callback
     */
    void reSendMessage(List<Message> msgs,
                         Map<String, Object> extras,
                         DataCallback<List<Message>> callback);
    /**
     * 发送消息
     * @param messageModels
     * @param extras
     * @param callback
     */
    void sendMessages(List<SendMessageModel> messageModels,
                                         Map<String, Object> extras,
                                         DataCallback<List<Message>> callback);
    /**
     * 发送本地消息
     * @param messageModels
     * @param extras
     * @param callback
     */
    void sendLocalMessages(List<SendMessageModel> messageModels,
                          Map<String, Object> extras,
                          DataCallback<List<Message>> callback);

    /**
     * 设置消息已读状态
     * 映射接口：MessageService-setMessageReaded
     * @param messages
     * @param extras
     * @param callback
     */
    void setMessageReaded(List<Message> messages,
                             Map<String, Object> extras,
                             DataCallback<List<MessageUpdateData>> callback);
    /**
     * 根据会话code删除消息
     * 映射接口：MessageService-deleteMessageByConversationCodes
     * @param ccodes
     * @param extras
     * @param callback
     */
    void deleteMessageByConversationCodes(List<String> ccodes,
                                           Map<String, Object> extras,
                                           DataCallback<Map<String,Boolean>> callback);
    /**
     * 更新消息
     * 映射接口：MessageService-updateMessage
     * @param updateDataList
     * @param extras
     * @param callback
     */
    void updateMessage(List<MessageUpdateData> updateDataList,
                                            Map<String, Object> extras,
                                            DataCallback<List<MessageUpdateData>> callback);
    /**
     * 列举消息接收者概要
     * @param ccode
     * @param codeList
     * @param strategy
     * @param extras
     * @param callback
     */
    void listMessageReceiverBrief(String ccode,
                                List<MsgCode> codeList,
                                 FetchStrategy strategy,
                                 Map<String, Object> extras,
                                 DataCallback<MessageReceiverBrief> callback);
    /**
     * 列举消息接收者详情
     * 映射接口：MessageService-listMessageReceiverDetail
     * @param ccode
     * @param messageCode
     * @param strategy
     * @param extras
     * @param callback
     */
    void listMessageReceiverDetail(String ccode,
                                  MsgCode messageCode,
                                 FetchStrategy strategy,
                                 Map<String, Object> extras,
                                 DataCallback<MessageReceiverDetail> callback);


    /**
     * 根据tag删除消息
     *
     * @param tagInfoList
     * @param extras
     * @param callback
     */
    void deleteMessageByTags(List<TagInfo> tagInfoList,
                             Map<String, Object> extras,
                             DataCallback<Map<TagInfo, Boolean>> callback);

    /**
     * 搜索消息接口
     *
     * @param searchMessageRule
     * @param extras
     * @param callback
     */
    void searchMessage(SearchMessageRule searchMessageRule,
                       Map<String, Object> extras,
                       DataCallback<SearchMessageResult> callback);

}
