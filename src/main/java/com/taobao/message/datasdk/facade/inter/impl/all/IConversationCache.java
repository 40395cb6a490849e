/*
 * Declares conversation lookups by code, either single or in batches, returned directly or through
 * a callback.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

public interface IConversationCache {

  //查询会话
  Conversation getConversation(String conversationCode);

  void getConversationList(List<String> conversationIds, boolean useExtra, DataCallback<List<Conversation>> callback, String identity);

  List<Conversation> getConversationList(List<String> conversationIds);

  /**
   * Deprecated lookup by targetId, targetType and bizType instead of by conversation code.
   */
  @Deprecated
  Conversation getConversation(final String targetId, final String targetType, final String bizType );
}
