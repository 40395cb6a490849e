/*
 * Declares a single check that decides whether a conversation identifier uses a local
 * conversation.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

public interface ICheckConversation {

  //判断对应的会话是否是本地会话
  boolean useLocalConversation(ConversationIdentifier identifier);
}
