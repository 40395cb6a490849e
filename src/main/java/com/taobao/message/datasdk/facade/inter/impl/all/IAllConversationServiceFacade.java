/*
 * Declares conversation-wide operations: marking read, reminder and pinning settings, clearing,
 * deleting, listing, and registering event listeners. Every method returns void, and all except
 * the listener methods report their outcome through the given DataCallback.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

public interface IAllConversationServiceFacade {

  //标记所有的会话已读
  void markAllConversationRead(Map<String, Object> extraInfo, DataCallback<Boolean> callback);

  //设置会话提醒类型
  void modifyConversationRemindType(String targetId, String targetType, int remindType, DataCallback<Boolean> callback);

  //会话置顶
  void modifyConversationPosition(String targetId, String targetType, int position, DataCallback<Boolean> callback);

  /**
   * The conversation is identified by targetId and targetType, extraInfo is passed along, and the
   * outcome arrives as a Boolean.
   */
  void clearConversationAtMessage(String targetId, String targetType, Map<String, Object> extraInfo, DataCallback<Boolean> callback);

  /**
   * Takes a long time value and reports a Boolean outcome through the callback.
   */
  void clearConversationByTime(long time, DataCallback<Boolean> callback);

  //标记会话已读
  void markConversationRead(String targetId, String targetType, Map<String, Object> extraInfo, DataCallback<List<Boolean>> callback);

  //删除会话
  void deleteConversation(String targetId, String targetType, Map<String, Object> extraInfo, DataCallback<Map<String, Boolean>> callback);

  //添加会话事件监听
  void addEventListener(ConversationService.EventListener eventListener);

  //移除会话事件监听
  void removeEventListener(ConversationService.EventListener eventListener);

  //列出所有的会话
  void listAllConversation(Map<String, Object> extraInfo, DataCallback<List<Conversation>> callback);
}
