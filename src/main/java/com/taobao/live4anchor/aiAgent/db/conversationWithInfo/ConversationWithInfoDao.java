/*
 * Declares an observable list of conversations, each with its related users and messages.
 */
package com.taobao.live4anchor.aiAgent.db.conversationWithInfo;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface ConversationWithInfoDao {

  LiveData<List<ConversationWithInfo>> getConversationsWithInfo();

}
