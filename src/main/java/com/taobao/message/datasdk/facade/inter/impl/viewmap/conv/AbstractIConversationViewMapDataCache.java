/*
 * Keeps a per-conversation cache of viewMap data (display name, avatar, ext info) and keeps it
 * current as profile, relation and group changes arrive. The `handle` method merges cached viewMap
 * values into conversations passing through the open point and seeds the cache. Listeners
 * registered on the profile, relation and group services update cached entries through
 * `updateViewMapData` and collect the changed identifiers. `postConversationUpdateEvent` then
 * reloads those conversations, merges the cache into them and posts a conversation update event.
 * The constructor calls the abstract `addConversationViewMapDataChangeListener`, so subclasses
 * choose which listeners to register, before their own constructor bodies have run.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.convert.FacadeProfileConvert;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.constant.ConversationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyBlackMemberJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationVerifyJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerify;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerifyParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description : open init event listener & hand update data, handle data
 */
public abstract class AbstractIConversationViewMapDataCache extends AbstractIConversationViewMapImpl {

    /**
     * Log tag used in this class's error logs; the field is static and not final, so it is shared
     * by all instances and subclasses.
     */
    protected static String TAG = "viewMap:cache";
    protected String mIdentity;
    protected String mIdentityType;
    /**
     * Cache keyed by targetId + targetType + bizType (see getConversationKey). Entries are created
     * by handle and by the profile and group listeners, and they are mutated in place by the
     * listeners.
     */
    protected Map<String, ConversationViewMapData> mConversationViewMapCache = new HashMap<String, ConversationViewMapData>(50);

    /**
     * The identity pair selects which per-account services GlobalContainer returns to the
     * listeners. It must be assigned before the listener registration call that follows.
     */
    public AbstractIConversationViewMapDataCache(String identity, String identityType) {
        mIdentity = identity;
        mIdentityType = identityType;
        // Runs the subclass hook during super construction, so subclass fields set in the subclass
        // constructor are not yet assigned when it executes.
        addConversationViewMapDataChangeListener();
    }


    /**
     * Returns false without invoking the callback for null or empty input. Otherwise it merges the
     * cache into every unfiltered conversation, then delivers the same list with onData followed
     * by onComplete.
     */
    @Override
    public boolean handle(List<Conversation> data, DataCallback<List<Conversation>> callback) {
        if (data == null || data.size() == 0) {
            return false;
        }
        for (Conversation conversationVo : data) {
            if(isConversationFilter(conversationVo)){
                continue;
            }
            //get ConversationIdentifier target info
            ConversationIdentifier conversationIdentifier = conversationVo.getConversationIdentifier();
            // The int bizType is turned into a string so the key matches the string keys built by
            // the listeners. For example, targetId "123", type "3" and bizType 11 give "123311".
            String key = getConversationKey(conversationIdentifier.getTarget().getTargetId(), conversationIdentifier.getTarget().getTargetType(), "" + conversationIdentifier.getBizType());
            ConversationViewMapData cacheData = mConversationViewMapCache.get(key);
            // The incoming conversation replaces the cached entry when there is none, when its
            // viewMap is null or empty, or when it has delete status 1. The conversation's own
            // status becomes the new delete status.
            if (cacheData == null || cacheData.getViewMap() == null || cacheData.getViewMap().size() <= 0 || cacheData.getDeleteStatus() == 1) {
                cacheData = new ConversationViewMapData();
                cacheData.setConversationIdentifier(conversationVo.getConversationIdentifier());
                cacheData.setDeleteStatus(conversationVo.getStatus());
                cacheData.setViewMap(conversationVo.getViewMap());
                mConversationViewMapCache.put(key, cacheData);
            } else {
                // Cached values overwrite incoming ones, so listener updates win. For example,
                // incoming {displayName:"A", x:1} with cached {displayName:"B"} becomes
                // {displayName:"B", x:1}. The cache then holds the conversation's map object
                // itself.
                conversationVo.getViewMap().putAll(cacheData.getViewMap());
                cacheData.setViewMap(conversationVo.getViewMap());
            }
        }
        if (callback != null) {
            callback.onData(data);
            callback.onComplete();
        }
        return true;
    }


    /**
     * Builds the same concatenated key as getConversationKey, so lookups line up with the entries
     * written in handle and the listeners.
     */
    protected ConversationViewMapData findConversationViewMap(String targetId, String targetType, String bizType) {
        return mConversationViewMapCache.get(targetId + targetType + bizType);
    }

    /**
     * When no profile service exists for this identity, debug builds throw and release builds only
     * log, leaving no profile listener registered.
     */
    protected void addProfileDataChangeListener() {
        IProfileService profileService = GlobalContainer.getInstance().get(IProfileService.class, this.mIdentity, this.mIdentityType);
        if (profileService != null) {
            profileService.addEventListener(new ProfileService.EventListener() {
                @Override
                public void onProfileUpdate(List<NtfProfileUpdateData> list) {
                    if (list == null) {
                        return;
                    }
                    //convert ntfProfileUpdateData to wapProfileList
                    List<Profile> wapProfileList = FacadeProfileConvert.getWapProfileList(list);
                    if (wapProfileList == null || wapProfileList.size() <= 0) {
                        return;
                    }
                    MessageLog.e("conListener", "receive ProfileDataChange " + wapProfileList.size());
                    List<ConversationIdentifier> updateConversationList = new ArrayList<ConversationIdentifier>();
                    // A null profile ends the loop, so any profiles after it in the list are not
                    // processed.
                    for (Profile profile : wapProfileList) {
                        if (profile == null) {
                            break;
                        }
                        //update cache data
                        ConversationViewMapData conversationViewMapVo = findConversationViewMap(profile.getTarget().getTargetId(), profile.getTarget().getTargetType(), profile.getBizType());
                        // An uncached target is seeded from the conversation cache. It is flagged
                        // with profile_data_load_flag so that postConversationUpdateEvent will
                        // later accept it.
                        if (conversationViewMapVo == null) {
                            //查不到，判断是否存在会话数据
                            IConversationCache conversationCache = GlobalContainer.getInstance().get(IConversationCache.class, mIdentity, "");
                            if (conversationCache != null) {
                                Conversation conversation = conversationCache.getConversation(profile.getTarget().getTargetId(), profile.getTarget().getTargetType(), profile.getBizType());
                                if (conversation != null) {
                                    conversationViewMapVo = new ConversationViewMapData();
                                    conversationViewMapVo.setConversationIdentifier(conversation.getConversationIdentifier());
                                    conversationViewMapVo.getViewMap().putAll(conversation.getViewMap());
                                    conversationViewMapVo.getViewMap().put("profile_data_load_flag", true);
                                    mConversationViewMapCache.put(getConversationKey(profile.getTarget().getTargetId(), profile.getTarget().getTargetType(), profile.getBizType()), conversationViewMapVo);
                                }
                            }
                        }
                        if (conversationViewMapVo != null) {
                            updateViewMapData(updateConversationList, conversationViewMapVo, "profileExt", profile.getDisplayName(), profile.getAvatarURL(), profile.getExtInfo());
                        }
                    }
                    // Subclasses may add extra identifiers through addConversationIdentifierList.
                    // The base implementation returns null, which adds nothing.
                    if (updateConversationList.size() > 0) {
                        //添加会话类型的业务
                        List<ConversationIdentifier> updateConversationList_add = addConversationIdentifierList(updateConversationList);
                        if (updateConversationList_add != null && updateConversationList_add.size() > 0) {
                            updateConversationList.addAll(updateConversationList_add);
                        }
                        postConversationUpdateEvent(updateConversationList);
                    }
                    // Always forwards the converted profiles to the view-map service, even when no
                    // cached entry changed.
                    refreshViewMapByProfile(wapProfileList, mIdentity, mIdentityType);
                }
            });
        } else {
            if (Env.isDebug()) {
                throw new RuntimeException("addProfileDataChangeListener  is NullPointException " + mIdentity);
            } else {
                MessageLog.e(TAG, "addProfileDataChangeListener  is NullPointException ");
            }
        }
    }

    /**
     * Only relation updates are handled. Every other RelationBizEvent callback is left empty.
     */
    protected void addRelationDataChangeListener() {
        IRelationService relationService = GlobalContainer.getInstance().get(IRelationService.class, this.mIdentity, this.mIdentityType);
        relationService.addEventListener(new RelationBizEvent() {
            @Override
            public void onRelationAdd(ArrayList<Relation> relations) {
            }

            @Override
            public void onRelationDel(ArrayList<RelationParam> relationParams) {

            }

            @Override
            public void onRelationUpdate(ArrayList<NtyRelationJVData> data) {
                MessageLog.e(TAG, "receive RelationDataChange");
                if (data == null || data.size() == 0) {
                    return;
                }
                List<ConversationIdentifier> updateConversationList = new ArrayList<ConversationIdentifier>();
                for (NtyRelationJVData ntyRelationJVData : data) {
                    // Entries with no relation are skipped. Unlike the profile and group
                    // listeners, this one never seeds uncached targets, so only conversations
                    // already in the cache are updated.
                    if (ntyRelationJVData == null || ntyRelationJVData.relation == null) {
                        continue;
                    }
                    boolean isUpdated = false;
                    ConversationViewMapData conversationViewMapVo = findConversationViewMap(ntyRelationJVData.relation.relationParam.getTarget().getTargetId(), ntyRelationJVData.relation.relationParam.getTarget().getTargetType(),
                            ntyRelationJVData.relation.relationParam.getBizType());
                    //use the remark name of the relation as displayName
                    if (conversationViewMapVo != null) {
                        String displayName = (String) conversationViewMapVo.getViewMap().get("displayName");
                        MessageLog.e(TAG, "receive RelationDataChange getTargetRemarkName is " + ntyRelationJVData.relation.getTargetRemarkName());
                        // A null remark name leaves the current displayName as it is.
                        if (ntyRelationJVData.relation.getTargetRemarkName() != null && !TextUtils.equals(displayName, ntyRelationJVData.relation.getTargetRemarkName())) {
                            conversationViewMapVo.getViewMap().put("displayName", ntyRelationJVData.relation.getTargetRemarkName());
                            isUpdated = true;
                        }
                    }
                    if (isUpdated) {
                        updateConversationList.add(conversationViewMapVo.getConversationIdentifier());
                    }
                }
                if (updateConversationList.size() > 0) {
                    postConversationUpdateEvent(updateConversationList);
                }
            }

            @Override
            public void onBlacklistUpdate(ArrayList<NtyBlackMemberJVData> ntyBlackMemberJVDatas) {
            }

            @Override
            public void onBlacklistAdd(ArrayList<BlackMember> blackMembers) {
            }

            @Override
            public void onBlacklistDel(ArrayList<BlackParam> blackParams) {
            }

            @Override
            public void onRelationVerifyUpdate(ArrayList<NtyRelationVerifyJVData> ntyRelationVerifyJVDatas) {
            }

            @Override
            public void onRelationVerifyAdd(ArrayList<RelationVerify> relationVerify) {
            }

            @Override
            public void onRelationVerifyDel(ArrayList<RelationVerifyParam> params) {
            }
        });
    }


    public void addConversationDataChangeListener() {
    }

    /**
     * Hook for subclasses to add identifiers to a profile-driven update. Its return value is
     * appended to the list.
     */
    protected List<ConversationIdentifier> addConversationIdentifierList(List<ConversationIdentifier> conversationIdentifierList) {
        return null;
    }

    /**
     * Registers a group listener that mirrors the profile listener. It uses the group's account
     * type as the target type and stores ext info under groupExt.
     */
    protected void addGroupDataChangeListener() {
        IGroupService groupService = GlobalContainer.getInstance().get(IGroupService.class, this.mIdentity, this.mIdentityType);
        groupService.addEventListener(new GroupService.EventListener() {
            @Override
            public void onGroupAdd(List<Group> list) {
            }

            @Override
            public void onGroupDelete(List<Group> list) {
            }

            @Override
            public void onGroupUpdate(List<Group> list) {
                if (list == null || list.size() <= 0) {
                    return;
                }
                List<ConversationIdentifier> updateConversationList = new ArrayList<ConversationIdentifier>();
                for (Group group : list) {
                    // As in the profile listener, a null group stops processing of the rest of the
                    // list.
                    if (group == null) {
                        break;
                    }
                    //update cache data
                    ConversationViewMapData conversationViewMapVo = findConversationViewMap(group.getTargetId(), group.getAccountType(), group.getBizType());
                    if (conversationViewMapVo == null) {
                        //查不到，判断是否存在会话数据
                        IConversationCache conversationCache = GlobalContainer.getInstance().get(IConversationCache.class, mIdentity, "");
                        if (conversationCache != null) {
                            Conversation conversation = conversationCache.getConversation(group.getTargetId(), group.getAccountType(), group.getBizType());
                            if (conversation != null) {
                                conversationViewMapVo = new ConversationViewMapData();
                                conversationViewMapVo.setConversationIdentifier(conversation.getConversationIdentifier());
                                conversationViewMapVo.getViewMap().putAll(conversation.getViewMap());
                                // Seeded group entries are also marked with
                                // profile_data_load_flag, not group_data_load_flag. Either flag
                                // passes the filter in postConversationUpdateEvent.
                                conversationViewMapVo.getViewMap().put("profile_data_load_flag", true);
                                mConversationViewMapCache.put(getConversationKey(group.getTargetId(), group.getAccountType(), group.getBizType()), conversationViewMapVo);
                            }
                        }
                    }
                    if (conversationViewMapVo != null) {
                        //update viewMap
                        updateViewMapData(updateConversationList, conversationViewMapVo, "groupExt", group.getDisplayName(), group.getAvatarURL(), group.getExtInfo());
                    }
                }
                if (updateConversationList.size() > 0) {
                    postConversationUpdateEvent(updateConversationList);
                }
                // Forwards the whole group list to the view-map service whether or not anything
                // changed.
                refreshViewMapByGroup(list, mIdentity, mIdentityType);
            }

            @Override
            public void onDisbandGroup(Target target) {

            }
        });
    }

    /**
     * Reloads the given conversations and posts an update event with the cached viewMap merged in.
     *
     * @param updateConversationList
     */
    protected void postConversationUpdateEvent(List<ConversationIdentifier> updateConversationList) {
        if (updateConversationList == null || updateConversationList.size() == 0) {
            return;
        }
        MessageLog.e("conListener", "start--postConversationUpdateEvent");
        // Looks up the facade with this instance's identity pair. The listing runs with
        // run_in_current_thread and needComposeData both false, so results arrive through the
        // callback below.
        IConversationServiceFacade conversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mIdentityType).getConversationService();
        Map<String, Object> extParam = new HashMap<String, Object>();
        extParam.put("run_in_current_thread", false);
        extParam.put("needComposeData", false);
        conversationService.listConversationByIdentifiers(updateConversationList, extParam, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                List<Conversation> postConversationList = new ArrayList<Conversation>();
                for (Conversation conversation : list) {
                    ConversationViewMapData conversationViewMapVo = findConversationViewMap(conversation.getConversationIdentifier().getTarget().getTargetId(), conversation.getConversationIdentifier().getTarget().getTargetType(), conversation.getConversationIdentifier().getBizType() + "");
                    // Only conversations whose cached viewMap carries one of the three load flags
                    // as true are merged and posted. Entries created solely by handle usually lack
                    // these flags, unless the conversation's own viewMap had them.
                    if (conversationViewMapVo != null && (ValueUtil.getBoolean(conversationViewMapVo.getViewMap(), "profile_data_load_flag") || ValueUtil.getBoolean(conversationViewMapVo.getViewMap(),
                            "group_data_load_flag") || ValueUtil.getBoolean(conversationViewMapVo.getViewMap(), "relation_data_load_flag"))) {
                        // Cached values overwrite the freshly loaded ones before the event is
                        // posted, matching the precedence used in handle.
                        conversation.getViewMap().putAll(conversationViewMapVo.getViewMap());
                        postConversationList.add(conversation);
                    }
                }
                if (postConversationList.size() > 0) {
                    // Sends one event for all qualifying conversations. Errors from the listing
                    // call are ignored, so a failed reload posts nothing.
                    Event event = Event.obtain(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, null, postConversationList);
                    conversationService.postEvent(event);
                }
            }

            @Override
            public void onError(String code, String info, Object extra) {

            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Updates the cached viewMap and adds the conversation to the update list if anything changed.
     */
    protected void updateViewMapData(List<ConversationIdentifier> backgroudUpdateConversation, ConversationViewMapData conversationViewMapVo, String extKey, String displayName, String avatarURL, Map<String, String> extInfo) {
        // Each of displayName, avatarURL and ext info is compared separately, and any difference
        // adds the identifier once. A new null value also counts as a change and is stored as
        // null.
        if (conversationViewMapVo == null) {
            return;
        }
        boolean updated = false;
        if (!TextUtils.equals(displayName, ValueUtil.getString(conversationViewMapVo.getViewMap(), "displayName"))) {
            conversationViewMapVo.getViewMap().put("displayName", displayName);
            updated = true;
        }

        if (!TextUtils.equals(avatarURL, ValueUtil.getString(conversationViewMapVo.getViewMap(), "avatarURL"))) {
            conversationViewMapVo.getViewMap().put("avatarURL", avatarURL);
            updated = true;
        }
        if (diff(conversationViewMapVo.getViewMap().get(extKey), extInfo)) {
            // The ext map is stored only under the profileExt or groupExt key. Another extKey
            // still marks the entry updated but stores nothing.
            if ("profileExt".equals(extKey)) {
                conversationViewMapVo.getViewMap().put("profileExt", extInfo);
            } else if ("groupExt".equals(extKey)) {
                conversationViewMapVo.getViewMap().put("groupExt", extInfo);
            }
            updated = true;
        }
        if (updated) {
            backgroudUpdateConversation.add(conversationViewMapVo.getConversationIdentifier());
        }
    }


    /**
     * Compares two values by equals, treating two nulls as equal and a single null as different.
     * For ext maps this means content equality.
     */
    private boolean diff(Object v1, Object v2) {
        if (v1 == null && v2 == null) {
            return false;
        } else if (v1 == null || v2 == null) {
            return true;
        }
        return !v1.equals(v2);
    }

    /**
     * Subclasses register here whichever of the profile, relation, group or conversation listeners
     * they need. It is called from this class's constructor.
     */
    protected abstract void addConversationViewMapDataChangeListener();

    @Override
    boolean isConversationFilter(Conversation conversationVo) {
        return false;
    }
}
