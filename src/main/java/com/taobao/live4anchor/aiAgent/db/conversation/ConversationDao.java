/*
 * Declares insert, update and lookup-by-id operations on stored conversation records.
 */
package com.taobao.live4anchor.aiAgent.db.conversation;

public interface ConversationDao {

  void insertConversation(ConversationEntity conversationEntity);

  void updateConversation(ConversationEntity conversationEntity);

  ConversationEntity findConversation(String conversationId);

}
