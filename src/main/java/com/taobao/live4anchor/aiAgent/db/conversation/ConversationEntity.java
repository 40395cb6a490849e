/*
 * Holds one conversation_db row, keyed by conversationId, with participant, last message and
 * unread count.
 */
package com.taobao.live4anchor.aiAgent.db.conversation;

import android.support.annotation.NonNull;

public class ConversationEntity {

  @NonNull
  public String conversationId;


  public String participantId;
  public String lastMessageId;
  public int unreadCount;

}
