/*
 * Groups one conversation with the users matching its participant id and the messages matching its
 * last message id; either list stays null when its key column is NULL.
 */
package com.taobao.live4anchor.aiAgent.db.conversationWithInfo;

import com.taobao.live4anchor.aiAgent.db.conversation.ConversationEntity;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.live4anchor.aiAgent.db.user.UserEntity;

import java.util.List;

/**
 * @Description: 数据库一对多或多对多查询，建总实体映射
 */
public class ConversationWithInfo {

  public ConversationEntity conversation;

  public List<UserEntity> users;

  public List<Message2> messages;

}
