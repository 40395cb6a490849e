package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.kit.tools.event.Event;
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
 * Description: 会话服务
 */
@Deprecated
public interface IConversationServiceFacade extends IDataSDKLifecycle, IdentifierSupport {
    /**
     * 注册监听
     * 映射接口：ConversationService-addEventListener
     * @param listener
     */
    void addEventListener(ConversationService.EventListener listener);

    /**
     * 删除监听
     * 映射接口：ConversationService-removeEventListener
     * @param listener
     */
    void removeEventListener(ConversationService.EventListener listener);

    /**
     * post 数据sdk事件
     * @param event
     */
    void postEvent(Event event);

    /**
     * 列举全部的会话
     * 映射接口：ConversationService-listAllConversation
     * @param extras
     * @param callback
     */
    void listAllConversation(Map<String, Object> extras,
                                DataCallback<List<Conversation>> callback);
    /**
     * 根据会话标识集合列举会话
     * 映射接口：ConversationService-listConversationByIdentifiers
     * @param identifiers
     * @param extras
     * @param callback
     */
    void listConversationByIdentifiers(List<ConversationIdentifier> identifiers,
                                          Map<String, Object> extras,
                                          DataCallback<List<Conversation>> callback);
    /**
     * 根据会话code集合列举会话
     * 映射接口：ConversationService-listConversationByCCodes
     * @param ccodes
     * @param extras
     * @param callback
     */
    void listConversationByCCodes(List<String> ccodes,
                                     Map<String, Object> extras,
                                     DataCallback<List<Conversation>> callback);
    /**
     * 根据会话条件列举会话
     * 映射接口：ConversationService-listConversationByCondition
     * @param conditions
     * @param extras
     * @param callback
     */
    void listConversationByCondition(Condition conditions,
                                        Map<String, Object> extras,
                                        DataCallback<List<Conversation>> callback);

    /**
     * 更新会话数据
     * 映射接口：ConversationService-updateConversationByCcodes
     * @param updateData
     * @param extras
     * @param callback
     */
    void updateConversationByCcodes(List<ConversationUpdateWithCCode> updateData,
                               Map<String, Object> extras,
                               DataCallback<List<ConversationUpdateWithCCode>> callback);

    /**
     * 根据会话会话CCode删除会话
     * @param ccodes
     * @param extras
     * @param callback
     */
    void deleteConversationByCcodes(List<String> ccodes,
                                       Map<String, Object> extras,
                                       DataCallback<Map<String, Boolean>> callback);
    /**
     * 根据时间点清除会话消息
     * 映射接口：ConversationService-clearConversationByTime
     * @param time
     * @param callback
     */
    void clearConversationByTime(long time,
                                    DataCallback<Boolean> callback);

    /**
     * 清除消息接口
     * 映射接口：ConversationService-clearConversationAtMessage
     * @param ccode
     * @param extras
     * @param callback
     */
    void clearConversationAtMessage(String ccode,
                                       Map<String, Object> extras,
                                       DataCallback<Boolean> callback);
    /**
     * 清空会话未读数
     * 映射接口：ConversationService-markConversationReadedByCcodes
     * @param ccodes
     * @param extras
     * @param callback
     */
    void markConversationReadedByCcodes(List<String> ccodes,
                                           Map<String, Object> extras,
                                           DataCallback<List<Boolean>> callback);
    /**
     * 保存草稿
     * 映射接口：ConversationService-saveConversationDraft
     * @param ccode
     * @param draft
     * @param extras
     * @param callback
     */
    void saveConversationDraft(String ccode,
                                  String draft,
                                  Map<String, Object> extras,
                                  DataCallback<Boolean> callback);

    /**
     * 修改会话置顶
     * 映射接口：ConversationService-modifyConversationPosition
     * @param ccode
     * @param position
     * @param callback
     */
    void modifyConversationPosition(String ccode,
                                       int position,
                                       DataCallback<Boolean> callback);

    /**
     * 修改会话免打扰
     * 映射接口：ConversationService-modifyConversationRemindSwtByCcode
     * @param ccode
     * @param remindSwt
     * @param callback
     */
    void modifyConversationRemindSwtByCcode(String ccode,
                                               int remindSwt,
                                               DataCallback<Boolean> callback);

    /**
     * 更新输入状态
     * @param ccode
     * @param to
     * @param status
     * @param extras
     * @param callback
     */
    void updateInputStatusByCcode(String ccode,
                                        Target to,
                                        int status,
                                        Map<String, Object> extras,
                                        DataCallback<Boolean> callback);

    /**
     * 作为客户端进入一个会话
     * @param ccode
     * @param extras
     * @param callback
     */
    void enterConversationByCcode(String ccode,
                                 Map<String, Object> extras,
                                 DataCallback<Map<String, Object>> callback);
    /**
     * 作为客户端离开一个会话
     * @param ccode
     * @param extras
     * @param callback
     */
    void leaveConversationByCcode(String ccode,
                               Map<String, Object> extras,
                               DataCallback<Map<String, Object>> callback);

    /**
     * 清空会话未读数
     * 映射接口：ConversationService-markAllConversationReaded
     * @param extras
     * @param callback
     */
    void markAllConversationReaded(Map<String, Object> extras,
                                      DataCallback<Boolean> callback);

    /**
     * 删除全部的会话
     * 映射接口：ConversationService-deleteAllConversation
     * @param extras
     * @param callback
     */
    void deleteAllConversation(Map<String, Object> extras,
                                  DataCallback<Boolean> callback);
    /**
     * 分页列举会话
     * 映射接口：ConversationService-listConversation
     * @param from
     * @param fetchLimit
     * @param extras
     * @param callback
     */
    void listConversation(Conversation from,
                             int fetchLimit,
                             Map<String, Object> extras,
                             DataCallback<List<Conversation>> callback);


}
