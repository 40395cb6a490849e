/*
 * Static helpers that move data between a conversation's view-map entries and a stored
 * ConversationViewMap record. They build a record from a conversation, write a record back onto a
 * conversation, decide whether a conversation is newer than a stored version, and delete stored
 * records that no longer match any conversation. Deletion runs on the shared view-map pool.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.datasdk.facade.model.ConversationViewMap;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewMapConfigUtil {
  public static String TAG = "conversationViewMapUpdate";

  /**
   * Returns null when the conversation, its view map, or an empty view map is given, so callers
   * must handle null.
   */
  public static ConversationViewMap convertConversationViewMapV2(@NonNull Conversation conversation) {
    if (conversation == null || conversation.getViewMap() == null || conversation.getViewMap().size() == 0) {
      String log = "convertConversationViewMap  param is null " + conversation;
      // Both branches log the same message, so debug and release builds behave alike.
      if (Env.isDebug() && conversation != null) {
        MessageLog.e(TAG, log);
      } else {
        MessageLog.e(TAG, log);
      }
      return null;
    }

    ConversationViewMap conversationViewMap = new ConversationViewMap();
    conversationViewMap.setConvCode(conversation.getConversationCode());
    if (conversation.getConversationIdentifier() != null) {
      // Concatenating with an empty string turns null values into the text "null" rather than
      // leaving a field unset.
      conversationViewMap.setBizType("" + conversation.getConversationIdentifier().getBizType());
      conversationViewMap.setTargetId("" + conversation.getConversationIdentifier().getTarget().getTargetId());
      conversationViewMap.setTargetType("" + conversation.getConversationIdentifier().getTarget().getTargetType());
    }
    // A missing display name is stored as the text "null", because setConversationViewMapV2 only
    // skips empty names.
    conversationViewMap.setConversationName("" + conversation.getViewMap().get("displayName"));
    // The cast assumes the avatar entry is a String, and a value of any other type throws
    // ClassCastException.
    String avatarUrl = (String) conversation.getViewMap().get("avatarURL");
    if (!TextUtils.isEmpty(avatarUrl)) {
      conversationViewMap.setAvatarURL(avatarUrl);
    }
    conversationViewMap.setIdentityType("" + conversation.getChannelType());
    conversationViewMap.setCvsType("");
    if (conversation.getConversationContent() != null &&
      conversation.getConversationContent().getLastMessageSummary() != null) {
      if (conversation.getConversationContent().getLastMessageSummary().getCode() != null) {
        conversationViewMap.setLastMsgId(conversation.getConversationContent().getLastMessageSummary().getCode().getMessageId());
      }
      conversationViewMap.setLastMsgTime(conversation.getConversationContent().getLastMessageSummary().getSendTime());
    }
    if (conversation.getConversationIdentifier() != null) {
      conversationViewMap.setEntityType(conversation.getConversationIdentifier().getEntityType());
    }
    if (conversation.getViewMap().get("profileExt") != null) {
      conversationViewMap.setProfileExtMap((Map) conversation.getViewMap().get("profileExt"));
    }
    if (conversation.getViewMap().get("groupExt") != null) {
      conversationViewMap.setGroupExtMap((Map) conversation.getViewMap().get("groupExt"));
    }
    // Only these seven keys are copied into the ext map, and only when their string value is
    // non-empty, so absent keys leave no entries.
    Map<String, Object> extMap = new HashMap<>();
    if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "lastMsgSenderName"))) {
      extMap.put("lastMsgSenderName", ValueUtil.getString(conversation.getViewMap(), "lastMsgSenderName"));
    }

    if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "lastMsgSenderAvatarURL"))) {
      extMap.put("lastMsgSenderAvatarURL", ValueUtil.getString(conversation.getViewMap(), "lastMsgSenderAvatarURL"));
    }

    if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "lastMsgPlayState"))) {
      extMap.put("lastMsgPlayState", ValueUtil.getString(conversation.getViewMap(), "lastMsgPlayState"));
    }

    if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "group_members_count"))) {
      extMap.put("group_members_count", ValueUtil.getString(conversation.getViewMap(), "group_members_count"));
    }

    if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "groupRole"))) {
      extMap.put("groupRole", ValueUtil.getString(conversation.getViewMap(), "groupRole"));
    }

    if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "linkVGroupId"))) {
      extMap.put("linkVGroupId", ValueUtil.getString(conversation.getViewMap(), "linkVGroupId"));
    }

    if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "nick"))) {
      extMap.put("nick", ValueUtil.getString(conversation.getViewMap(), "nick"));
    }

    conversationViewMap.setExtMap(extMap);

    conversationViewMap.setConvCode(conversation.getConversationCode());
    return conversationViewMap;
  }

  /**
   * Writes into the conversation's own view map, which must be non-null. Later puts overwrite
   * earlier ones, so a key in the ext map can replace an avatar or name set above.
   */
  public static void setConversationViewMapV2(Conversation conversation, ConversationViewMap conversationViewMap) {
    if (!TextUtils.isEmpty(conversationViewMap.getAvatarURL())) {
      // An avatar of the text "null" or "NULL" returns early, so none of the other fields below
      // are applied either.
      if (TextUtils.equals(conversationViewMap.getAvatarURL(), "null") ||
        TextUtils.equals(conversationViewMap.getAvatarURL(), "NULL")) {
        return;
      }
      conversation.getViewMap().put("avatarURL", conversationViewMap.getAvatarURL());
    }
    if (!TextUtils.isEmpty(conversationViewMap.getConversationName())) {
      conversation.getViewMap().put("displayName", conversationViewMap.getConversationName());
    }
    if (conversationViewMap.getProfileExtMap() != null) {
      conversation.getViewMap().put("profileExt", conversationViewMap.getProfileExtMap());
    }
    if (conversationViewMap.getGroupExtMap() != null) {
      conversation.getViewMap().put("groupExt", conversationViewMap.getGroupExtMap());
    }
    if (conversationViewMap.getExtMap() != null && conversationViewMap.getExtMap().size() > 0) {
      conversation.getViewMap().putAll(conversationViewMap.getExtMap());

    }
    if (!TextUtils.isEmpty(conversationViewMap.getLastMsgId())) {
      conversation.getViewMap().put("lastViewMapMessageId", conversationViewMap.getLastMsgId());
    }
    // The time is written every time, even when the stored record has no last-message time.
    conversation.getViewMap().put("lastViewMapMessageTime", conversationViewMap.getLastMsgTime());
  }

  /**
   * Decides whether a conversation's last message is newer than a stored version. For example,
   * with a stored ts of 1000 and a conversation send time of 1500, it returns true, while
   * user-entity, filtered imba or content-less conversations return false.
   */
  public static boolean checkViewMapVersionV2(String lastMsgId, long lastMsgTs, Conversation conversation) {

    // Conversations whose entity type is "U" are never treated as newer.
    if (conversation.getConversationIdentifier() != null && TextUtils.equals(
      conversation.getConversationIdentifier().getEntityType(), "U")) {
      return false;
    }

    //imba conversations with bizType 0 are not updated
    if (isFilterConversationV2(conversation)) {
      return false;
    }

    if (conversation.getConversationContent() == null ||
      conversation.getConversationContent().getLastMessageSummary() == null) {
      return false;
    }

    long mLastMsgTs = conversation.getConversationContent().getLastMessageSummary().getSendTime();

    String mLastMsgId = null;

    if (conversation.getConversationContent().getLastMessageSummary().getCode() != null) {
      mLastMsgId = conversation.getConversationContent().getLastMessageSummary().getCode().getMessageId();
    }

    if (mLastMsgTs > lastMsgTs) {
      return true;
    }

    if (TextUtils.isEmpty(mLastMsgId) && !TextUtils.equals(mLastMsgId, lastMsgId)) {
      return true;
    }
    return false;
  }

  /**
   * True only for the imba channel when the identifier's biz type is exactly "0", and a missing
   * identifier yields false.
   */
  public static boolean isFilterConversationV2(Conversation conversation) {
    if (TextUtils.equals("" + conversation.getChannelType(), "imba")) {
      if (conversation.getConversationIdentifier() == null) {
        return false;
      }
      String bizTypeid = conversation.getConversationIdentifier().getBizType();
      if (TextUtils.equals(bizTypeid, "0")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes the cached last-message fields from the conversation's view map.
   *
   * @param conversation
   */
  public static void removeViewMapLastMessageInfoV2(Conversation conversation) {
    // A null view map leaves the conversation unchanged, and other keys such as displayName and
    // avatarURL are kept.
    Map<String, Object> viewMap = conversation.getViewMap();
    if (viewMap != null) {
      viewMap.remove("lastMsgPlayState");
      viewMap.remove("lastMsgSenderAvatarURL");
      viewMap.remove("lastMsgSenderName");
      viewMap.remove("lastViewMapMessageTime");
      viewMap.remove("lastViewMapMessageId");
    }
  }

  /**
   * Schedules deletion of stored view maps whose code no conversation has, and returns at once
   * with nothing scheduled if the view-map list is null or empty.
   */
  public static void reconciliationViewMapV2(final List<Conversation> conversationList,
                                             final List<ConversationViewMap> viewMapList, final IConversationViewMapServiceFacde mConversationViewMapService) {
    //asynchronously delete view maps that have no matching conversation
    if (viewMapList == null || viewMapList.size() == 0) {
      return;
    }
    ViewMapScheduler.doAsyncRun(new BaseRunnable() {
      @Override
      public void execute() {

        Set<String> unionList = new HashSet<>();
        List<String> convCodeList = new ArrayList<>();
        // An empty or null conversation list means every view map is deleted.
        boolean isClear = conversationList == null || conversationList.size() == 0 ? true : false;
        if (!isClear) {
          for (Conversation conversation : conversationList) {
            if (conversation != null && !TextUtils.isEmpty(conversation.getConversationCode())) {
              unionList.add(conversation.getConversationCode());
            }
          }
        }
        for (ConversationViewMap conversationViewMap : viewMapList) {
          // add returns true only for codes not seen yet. With conversations {A, B} and view maps
          // {B, C}, only C is deleted, and a second orphan view map with code C would not be
          // listed again.
          if (unionList.add(conversationViewMap.getConvCode()) || isClear) {
            convCodeList.add(conversationViewMap.getConvCode());
          }
        }
        // Without a service, nothing is deleted.
        if (convCodeList.size() > 0 && mConversationViewMapService != null) {
          mConversationViewMapService.deleteConversationViewMap(convCodeList);
        }

      }
    });
  }

}
