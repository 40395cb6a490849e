/*
 * Applies stored view maps to a loaded conversation list in place. It records both sizes in
 * ViewMapMonitor, schedules the asynchronous removal of view maps whose conversation code no
 * loaded conversation has, and then copies each matching view map's fields onto the conversation
 * that shares its code.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.datasdk.facade.model.ConversationViewMap;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OldListAllAmpConversationNode {

  public static void dealConversationViewMap(final List<Conversation> conversationList,
                                             List<ConversationViewMap> viewMapList, final IConversationViewMapServiceFacde mConversationViewMapService) {
    //apply the stored view maps (display name, avatar, ext data) to the loaded conversations

    if (viewMapList == null || viewMapList.size() == 0) {
      // When there are no view maps, nothing is changed and the monitor sizes keep their earlier
      // values.
      return;
    }
    ViewMapMonitor.viewMapSize = viewMapList.size();
    if (conversationList != null) {
      ViewMapMonitor.conversationSize = conversationList.size();
    }

    MessageLog.e(ViewMapConfigUtil.TAG, "load viewMap size is error ---> conversationList size " + ViewMapMonitor.conversationSize + "viewMap --> " + ViewMapMonitor.viewMapSize);

    // Deletion runs on the view-map pool, so it reads the conversation list while the loop below
    // keeps writing into conversation view maps.
    ViewMapConfigUtil.reconciliationViewMapV2(conversationList, viewMapList, mConversationViewMapService);

    if (conversationList != null && conversationList.size() > 0) { // set view map from service

      Map<String, ConversationViewMap> viewMaps = new HashMap<>();

      for (ConversationViewMap viewMap : viewMapList) {
        // If two view maps share a conversation code, the later one in the list wins.
        viewMaps.put(viewMap.getConvCode(), viewMap);
      }

      for (Conversation conversation : conversationList) {
        if (conversation != null) {
          ConversationViewMap viewMap = viewMaps.get(conversation.getConversationCode());
          if (viewMap != null) {
            // Conversations without a matching view map keep their current view-map contents.
            ViewMapConfigUtil.setConversationViewMapV2(conversation, viewMap);
          }
        }
      }
    }
  }
}
