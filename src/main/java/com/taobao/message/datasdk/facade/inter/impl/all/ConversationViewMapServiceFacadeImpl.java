/*
 * Keeps a per-identity store of conversation view maps in step with conversations, profiles and
 * groups, using a DAO wrapper and an in-memory version cache. Reads run on the caller's thread,
 * hand their results to a DataCallback, and then seed an LRU cache with the last message time and
 * id for each conversation code. Writes are queued through ViewMapScheduler. refreshViewMap
 * compares incoming conversations against that cache, so only changed ones are converted and
 * rewritten. Profile and group refreshes fetch the stored rows by bizType, targetId and
 * targetType, then copy name, avatar and extra info into them. addConversationServiceListener
 * links conversation deletions to removal of both rows and cached versions.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import android.util.LruCache;

import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListener;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.datasdk.facade.model.ConversationViewMap;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationViewMapServiceFacadeImpl implements IConversationViewMapServiceFacde {

  /**
   * Database access for view maps, scoped to the identity passed to the constructor.
   */
  private ConversationViewMapDaoWap mConversationViewMapDaoWap;

  /**
   * Only refreshViewMap's background task takes this lock, so two refreshes never interleave their
   * diff-and-write steps.
   */
  private Object mObject = new Object();

  /**
   * Identity used with a type to find the conversation service in GlobalContainer.
   */
  private String mIdentity;

  /**
   * Last known message time and id per conversation code, capped at 200 entries. Once a code is
   * evicted it is treated as unseen, so the next refresh rewrites its row.
   */
  private LruCache<String, ConversationViewMapVersion> mViewMapVersionMap;

  public ConversationViewMapServiceFacadeImpl(String identity) {
    mConversationViewMapDaoWap = new ConversationViewMapDaoWap(identity);
    mViewMapVersionMap = new LruCache<>(200);
    this.mIdentity = identity;
  }

  //根据会话的conversationCode从数据库中查询对应的conversationViewMap
  @Override
  public void listConversationViewMap(final List<Conversation> conversations, DataCallback<List<ConversationViewMap>> callback) {
    // A null or empty list is reported as error code -1 and no query is run.
    if (conversations != null && conversations.size() != 0) {
      long startTime = System.currentTimeMillis();
      final List<String> conversationCodeList = new ArrayList<>();
      for (Conversation tmp1 : conversations
          ) {
        conversationCodeList.add(tmp1.getConversationCode());
      }
      // The query runs synchronously on the calling thread, and the callback receives whatever the
      // DAO returns, which may be null.
      List<ConversationViewMap> conversationViewMapList = mConversationViewMapDaoWap.query(conversationCodeList);
      int size = conversationViewMapList != null ? conversationViewMapList.size() : 0;
      MessageLog.e(ViewMapConfigUtil.TAG, "query  by conversation code time is " + (System.currentTimeMillis() - startTime) + " size is " + (size));
      if(callback != null){
        callback.onData(conversationViewMapList);
        callback.onComplete();
      }
      // Seeding the version cache after the read lets later refreshViewMap calls skip
      // conversations whose stored row already matches.
      addDiffViewMapVersionMap(conversationViewMapList);

    } else {
      if (callback != null) {
        callback.onError("-1", "params is null", null);
      }
    }
  }

  //从数据库中查询全部的viewmap
  @Override
  public void listConversationViewMap(DataCallback<List<ConversationViewMap>> callback) {
    // Without a callback the query is skipped entirely, so the version cache is not seeded either.
    if (callback == null) {
      return;
    }
    long startTime = System.currentTimeMillis();
    List<ConversationViewMap> tmpList = mConversationViewMapDaoWap.query();
    int size = tmpList != null ? tmpList.size() : 0;
    MessageLog.e(ViewMapConfigUtil.TAG, " query  all ViewMap time is " + (System.currentTimeMillis() - startTime) + " size is " + size);
    callback.onData(tmpList);
    callback.onComplete();
    addDiffViewMapVersionMap(tmpList);
  }

  //这里直接去写入新的ViewMap
  @Override
  public void addConversationViewMap(List<ConversationViewMap> conversationViewMapList) {
    if (conversationViewMapList == null || conversationViewMapList.size() == 0) {
      return;
    }
    MessageLog.e(ViewMapConfigUtil.TAG, " addConversationViewMap " + conversationViewMapList.size());
    // Filtering is synchronous and updates the cache before the write is queued. For example, if
    // code A is cached with time 1000 and id m1, an incoming A with 1000 and m1 is dropped, while
    // one with 1001 and m1 is written.
    final List<ConversationViewMap> needAddList = addDiffViewMapVersionMap(conversationViewMapList);
    if (needAddList != null && needAddList.size() > 0) {
      ViewMapScheduler.doAsyncRun(new BaseRunnable() {
        @Override
        public void execute() {
          mConversationViewMapDaoWap.insertOrReplace(needAddList);
        }
      });
    }
  }

  @Override
  public void deleteConversationViewMap(final List<String> conversationCodeList) {
    if (conversationCodeList == null || conversationCodeList.size() == 0) {
      return;
    }
    // Deletion runs in the background. A DAO exception is caught and printed, so the cached
    // versions for these codes are still removed.
    ViewMapScheduler.doAsyncRun(new BaseRunnable() {
      @Override
      public void execute() {
        MessageLog.e(ViewMapConfigUtil.TAG, "deleteConversationViewMap  " + conversationCodeList.size());
        try {
          mConversationViewMapDaoWap.delete(conversationCodeList);
        }catch (Exception e){
          e.printStackTrace();
        }
        removeVersionMap(conversationCodeList);
      }
    });
  }

  @Override
  public void updateConversationViewMap(final List<ConversationViewMap> conversationViewMapList) {
    if (conversationViewMapList == null || conversationViewMapList.size() == 0) {
      return;
    }
    // Writes every entry as given, without consulting or updating the version cache.
    ViewMapScheduler.doAsyncRun(new BaseRunnable() {
      @Override
      public void execute() {
        mConversationViewMapDaoWap.insertOrReplace(conversationViewMapList);
      }
    });
  }

  //传入会话列表，分析出所有不一致的会话，最后更新到数据库中
  @Override
  public void refreshViewMap(final List<Conversation> conversationList) {
    if (conversationList == null || conversationList.size() == 0) {
      return;
    }

    // The list is copied before the task is queued, so later changes to the caller's list do not
    // affect the background diff.
    final List<Conversation> copyConversationList = new ArrayList<>(conversationList);
    ViewMapScheduler.doAsyncRun(new BaseRunnable() {
      @Override
      public void execute() {
        synchronized (mObject) {
          //这里需要对比出所有 不一致的会话
          List<Conversation> refreshDatas = diffConversationViewMap(copyConversationList);
          if (refreshDatas != null && refreshDatas.size() != 0) {
            List<ConversationViewMap> newDatas = new ArrayList<>();
            for (int i = 0; i < refreshDatas.size(); i++) {
              //将conversation 转化为viewMap
              ConversationViewMap conversationViewMap = ViewMapConfigUtil.convertConversationViewMapV2(refreshDatas.get(i));
              // Conversions that yield null are dropped, so only rows that are actually written
              // update the cache below.
              if (conversationViewMap != null) {
                newDatas.add(conversationViewMap);
              }
            }
            if(newDatas.size()>0){
              MessageLog.e(ViewMapConfigUtil.TAG, "---refreshViewMap new size  is " + newDatas.size());
              mConversationViewMapDaoWap.insertOrReplace(newDatas);
              // Updating the cache after the insert keeps it in line with what the database now
              // holds.
              refreshViewMapVersionMap(newDatas);
            }
          } else {
            MessageLog.e(ViewMapConfigUtil.TAG, "---refreshViewMap new size is 0");
          }
        }
      }
    });
  }

  //根据传入的profile查询出对应的viewMap，将profile的信息写入这些viewMap中
  @Override
  public void refreshViewMapByProfile(final List<Profile> profileList) {
    if (profileList == null || profileList.size() == 0) {
      return;
    }
    // The copy is taken on the caller's thread so the background task works on a stable list.
    final List<Profile> profileCopyList = new ArrayList<>(profileList);
    ViewMapScheduler.doAsyncRun(new BaseRunnable() {
      @Override
      public void execute() {
        List<ViewMapConditionKey> conditionKeyList = new ArrayList<>();
        for (Profile tmp1 : profileCopyList
            ) {
          ViewMapConditionKey key = new ViewMapConditionKey();
          key.bizType = tmp1.getBizType();
          key.targetId = tmp1.getTarget().getTargetId();
          key.targetType = tmp1.getTarget().getTargetType();
          conditionKeyList.add(key);

        }
        // One query fetches every stored row that matches any of the profile keys.
        List<ConversationViewMap> tmpList = mConversationViewMapDaoWap.queryByCondition(conditionKeyList);
        if (tmpList != null && tmpList.size() > 0) {
          // Rows are matched back to profiles by joining targetId, bizType and targetType with no
          // separator, in the same order used when each row is read below.
          Map<String, Profile> targetIdWithViewMap = new HashMap<>();
          for (Profile tmp1 : profileList
              ) {
            targetIdWithViewMap.put(tmp1.getTarget().getTargetId() + tmp1.getBizType() + tmp1.getTarget().getTargetType(), tmp1);
          }
          for (ConversationViewMap tmp2 : tmpList
              ) {
            Profile tmpProfile = targetIdWithViewMap.get(tmp2.getTargetId()+tmp2.getBizType()+tmp2.getTargetType());

            // Rows with no matching profile are still written back unchanged.
            if(tmpProfile != null){
              tmp2.setAvatarURL(tmpProfile.getAvatarURL());
              tmp2.setConversationName(tmpProfile.getDisplayName());
              tmp2.setProfileExtMap((Map) tmpProfile.getExtInfo());
            }
          }
          MessageLog.e(ViewMapConfigUtil.TAG, "---refreshViewMapByProfile size is " + tmpList.size());
          // The version cache is not touched here, because message time and id are not changed by
          // a profile refresh.
          mConversationViewMapDaoWap.insertOrReplace(tmpList);
        }
      }
    });
  }

  //根据传入的group查询出对应的viewMap，将group的信息写入这些viewMap中
  @Override
  public void refreshViewMapByGroup(final List<Group> groupList) {
    if (groupList == null || groupList.size() == 0) {
      return;
    }
    final List<Group> groupCopyList = new ArrayList<>(groupList);
    ViewMapScheduler.doAsyncRun(new BaseRunnable() {
      @Override
      public void execute() {
        List<ViewMapConditionKey> conditionKeyList = new ArrayList<>();
        // The group's accountType fills the targetType slot in both the query key and the lookup
        // key, so it must line up with the targetType stored on the rows.
        Map<String, Group> targetIdWithViewMap = new HashMap<>();
        for (Group tmp1 : groupCopyList
            ) {
          ViewMapConditionKey key = new ViewMapConditionKey();
          key.bizType = tmp1.getBizType();
          key.targetId = tmp1.getTargetId();
          key.targetType = tmp1.getAccountType();
          conditionKeyList.add(key);
          targetIdWithViewMap.put(tmp1.getTargetId() + tmp1.getBizType() + tmp1.getAccountType(), tmp1);
        }
        List<ConversationViewMap> tmpList = mConversationViewMapDaoWap.queryByCondition(conditionKeyList);
        if (tmpList != null && tmpList.size() > 0) {
          for (ConversationViewMap tmp2 : tmpList
              ) {
            Group tmpGroup = targetIdWithViewMap.get(tmp2.getTargetId()+tmp2.getBizType()+tmp2.getTargetType());
            if (tmpGroup != null) {
              tmp2.setAvatarURL(tmpGroup.getAvatarURL());
              tmp2.setConversationName(tmpGroup.getDisplayName());
              // The group's extra info is copied into a new map, so later changes to the group's
              // map do not alter the row's map.
              tmp2.setGroupExtMap(new HashMap<String, Object>(tmpGroup.getExtInfo()));
              List<Target> groupMembers = tmpGroup.getMembers();
              if (groupMembers != null) {
                // The member count goes into the row's ext map as group_members_count, set to 0
                // when the group has no member list.
                tmp2.getExtMap().put("group_members_count", groupMembers.size());
              } else {
                tmp2.getExtMap().put("group_members_count", 0);
              }
              // Only the first linked group's targetId is recorded as linkVGroupId. Without linked
              // groups, any earlier value is left as it is.
              if (tmpGroup.getLinkGroups() != null && tmpGroup.getLinkGroups().size() > 0 ) {
                tmp2.getExtMap().put("linkVGroupId", tmpGroup.getLinkGroups().get(0).getTargetId());
              }
            }
          }
          MessageLog.e(ViewMapConfigUtil.TAG, "----refreshViewMapByGroup size is " + tmpList.size());
          mConversationViewMapDaoWap.insertOrReplace(tmpList);
        }
      }
    });
  }

  //更新版本缓存，返回版本有变化的viewMap
  private List<ConversationViewMap> addDiffViewMapVersionMap(List<ConversationViewMap> tmpList) {
    // Returns null for null or empty input. Otherwise it returns a possibly empty list of entries
    // that were new to the cache or whose last message time or id changed, and updates the cache
    // for each of those.
    if (tmpList == null || tmpList.size() == 0) {
      return null;
    }
    ConversationViewMapVersion version;
    List<ConversationViewMap> addMaps = new ArrayList<>();
    for (ConversationViewMap tmp1 : tmpList
        ) {
      if (tmp1 == null) {
        break;
      }
      version = mViewMapVersionMap.get(tmp1.getConvCode());
      if (version == null) {
        ConversationViewMapVersion tmpVersion = new ConversationViewMapVersion(tmp1.getLastMsgTime(), tmp1.getLastMsgId());
        putVersionMap(tmp1.getConvCode(), tmpVersion);
        addMaps.add(tmp1);
      } else {
        if (version.lastMsgTime != tmp1.getLastMsgTime() || !TextUtils.equals(version.lastMsgId, tmp1.getLastMsgId())) {
          //两个消息中一个不一样
          putVersionMap(tmp1.getConvCode(), new ConversationViewMapVersion(tmp1.getLastMsgTime(), tmp1.getLastMsgId()));
          addMaps.add(tmp1);
        }

      }

    }
    return addMaps;
  }

  /**
   * Picks the conversations whose view map needs rewriting: those with no cached version, and
   * those whose last message summary is missing or whose send time or message id differs from the
   * cached one.
   */
  private List<Conversation> diffConversationViewMap(List<Conversation> conversationList) {
    List<Conversation> addList = new ArrayList<>();
    for (Conversation conversation : conversationList
        ) {
      if (conversation == null || TextUtils.isEmpty(conversation.getConversationCode()) ) {
        MessageLog.e(ViewMapConfigUtil.TAG, "diffConversationViewMap conversation is error " + conversation);
        break;
      }
      ConversationViewMapVersion versionInfo = mViewMapVersionMap.get(conversation.getConversationCode());
      if (versionInfo == null) {
        //缓存中无数据，需要添加进去
        addList.add(conversation);

      } else {
        //缓存中有数据，需要判断lastMessageId和lastMessageTime是否一致，如果不一致，以conversation为准，执行更新
        if (conversation == null
                || conversation.getConversationContent() == null
                || conversation.getConversationContent().getLastMessageSummary() == null
                || conversation.getConversationContent().getLastMessageSummary().getSendTime() != versionInfo.lastMsgTime
                || conversation.getConversationContent().getLastMessageSummary().getCode() == null
                || !TextUtils.equals(conversation.getConversationContent().getLastMessageSummary().getCode().getMessageId(), versionInfo.lastMsgId)) {
          //数据不一致
          addList.add(conversation);
        } else {
          //数据一致
          continue;
        }

      }

    }
    return addList;
  }

  /**
   * Brings the cache up to date with rows just written, either changing a cached version in place
   * or adding a new one.
   */
  private void refreshViewMapVersionMap(List<ConversationViewMap> tmpList) {
    ConversationViewMapVersion version;
    for (ConversationViewMap tmp1 : tmpList
        ) {
      if (tmp1 == null) {
        MessageLog.e(ViewMapConfigUtil.TAG, "refreshViewMapVersionMap conversationViewMap is null");
        break;
      }
      version = mViewMapVersionMap.get(tmp1.getConvCode());
      if (version != null) {
        version.lastMsgTime = tmp1.getLastMsgTime();
        version.lastMsgId = tmp1.getLastMsgId();
      } else {
        ConversationViewMapVersion tmpVersion = new ConversationViewMapVersion(tmp1.getLastMsgTime(), tmp1.getLastMsgId());
        putVersionMap(tmp1.getConvCode(), tmpVersion);
      }

    }
  }

  private void removeVersionMap(List<String> code) {
    for (String tmp1 : code
        ) {
      if (TextUtils.isEmpty(tmp1)) {
        return;
      }
      mViewMapVersionMap.remove(tmp1);
    }
  }

  /**
   * An empty code or null version throws in debug builds and is only logged otherwise, so no such
   * entry is stored.
   */
  private void putVersionMap(String code, ConversationViewMapVersion version) {
    if (TextUtils.isEmpty(code) || version == null) {
      if (Env.isDebug()) {
        throw new RuntimeException("putVersionMap ccode is null");
      }
      MessageLog.e(ViewMapConfigUtil.TAG, "putVersionMap ccode is null");

    } else {
      mViewMapVersionMap.put(code, version);
    }
  }

  /**
   * Registers a listener on the conversation service found for this identity and the given type.
   * Each deletion notification's conversation codes are passed to deleteConversationViewMap, which
   * removes the rows and their cached versions.
   */
  public void addConversationServiceListener(String type) {
    IConversationServiceFacade conversationServiceFacade = GlobalContainer.getInstance().
            get(IConversationServiceFacade.class, mIdentity, type);
    if (conversationServiceFacade != null) {
      conversationServiceFacade.addEventListener(new AbstractConversationEventListener() {
        @Override
        public void onConversationDelete(List<NtfConversationDelete> deletes) {
          if (deletes != null && deletes.size() > 0) {
            List<String> deleteConverstionCodeList = new ArrayList<>();
            for (NtfConversationDelete delete : deletes
                    ) {
              deleteConverstionCodeList.add(delete.getConversationCode());
            }
            deleteConversationViewMap(deleteConverstionCodeList);
          }

        }
      });
    } else {
      // A missing service throws in debug builds and is only logged otherwise, in which case
      // deletions are not observed.
      if (Env.isDebug()) {
        throw new RuntimeException(" ConversationViewMapServiceImpl add addConversationServiceListener is error ");
      }
      MessageLog.e(ViewMapConfigUtil.TAG, "addConversationServiceListener is error ");
    }
  }
}
