/*
 * A ViewModel that, on construction, takes the joined-conversation DAO from the AIDataBase
 * singleton and asks it for the live conversation list, keeping that LiveData in a field.
 */
package com.taobao.live4anchor.aiAgent.db.conversationWithInfo;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.taobao.live4anchor.aiAgent.db.AIDataBase;

import java.util.List;

public class ConversationWithInfoRepository extends ViewModel {

  private ConversationWithInfoDao dao;

  private LiveData<List<ConversationWithInfo>> conversations;

  public ConversationWithInfoRepository() {
    dao = AIDataBase.getInstance().conversationWithInfoDao();
    conversations = dao.getConversationsWithInfo();
  }
}
