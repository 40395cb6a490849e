/*
 * Keeps view-map data for BC IM conversations up to date from profile changes only. A listener on
 * the profile service converts each update into profiles. It compares each profile's displayName
 * and avatarURL with the cached view map and writes changed values, or creates a new entry from
 * the conversation's own view map, collecting the affected conversation codes. Those codes are
 * re-listed through the conversation facade. Each cached view map carrying a load flag is merged
 * into the fresh conversation, and one update event is posted.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.convert.FacadeProfileConvert;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.constant.ConversationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performance:IM的BC会话类型
 */
public class ImBcIConversationViewMapDataCache extends AbstractIConversationViewMapDataCache {

    /**
     * Log tag for this class's error paths; the profile listener's progress logs use conListener
     * instead.
     */
    protected static String TAG = "viewMap:im_bc:cache";

    public ImBcIConversationViewMapDataCache(String identifier, String identifierType) {
        super(identifier, identifierType);
    }

    @Override
    boolean isConversationFilter(Conversation conversation) {
        // The conversation code cnnotify红包消息 is always filtered; every other conversation falls
        // through to the inherited rule.
        if(TextUtils.equals(conversation.getConversationCode(), "cnnotify红包消息")){
            return true;
        }
        return super.isConversationFilter(conversation);
    }

    /**
     * BC会话只添加了用户数据变更监听
     */
    @Override
    protected void addConversationViewMapDataChangeListener(){
        addProfileDataChangeListener();
    }

    @Override
    protected void addProfileDataChangeListener(){
        // The profile service is looked up by this cache's identity and identity type, so the
        // listener only hears updates from that service instance.
        IProfileService profileService = GlobalContainer.getInstance().get(IProfileService.class, mIdentity,mIdentityType);
        if(profileService!=null){
            profileService.addEventListener(new ProfileService.EventListener(){
                @Override
                public void onProfileUpdate(List<NtfProfileUpdateData> list) {
                    // A null update list is ignored; an empty converted list also does nothing,
                    // including no view-map refresh.
                    if(list==null){
                        return;
                    }
                    List<Profile> profiles = FacadeProfileConvert.getWapProfileList(list);
                    if(profiles!=null && profiles.size()>0) {
                        MessageLog.e("conListener", "receive ProfileDataChange " + profiles.size());
                        List<String> convCodes = new ArrayList<>();
                        for (Profile profile : profiles) {
                            if (profile == null) {
                                break;
                            }
                            // Looked up by target id, target type and business type; a hit means
                            // this conversation already has a cached view map.
                            ConversationViewMapData data = findConversationViewMap(profile.getTarget().getTargetId(), profile
                                    .getTarget().getTargetType(), profile.getBizType());
                            if (data != null) {
                                String displayName = (String) data.getViewMap().get("displayName");
                                String avatarURL = (String) data.getViewMap().get("avatarURL");
                                // Example: with cached displayName A and avatar x, a profile with
                                // A and y differs in its avatar, so both fields are rewritten and
                                // the conversation code is queued. Equal values queue nothing.
                                if (!TextUtils.equals(displayName, profile.getDisplayName()) || !TextUtils.equals
                                        (avatarURL, profile.getAvatarURL())) {//用户名称或者用户头像发生变更，通知刷新
                                    data.getViewMap().put("displayName", profile.getDisplayName());
                                    data.getViewMap().put("avatarURL", profile.getAvatarURL());

                                    // The conversation cache is fetched with an empty identity
                                    // type, unlike the profile service lookup.
                                    IConversationCache conversationCache = GlobalContainer.getInstance().get
                                            (IConversationCache.class, mIdentity, "");
                                    if (conversationCache != null) {
                                        Conversation conversation = conversationCache.getConversation(profile.getTarget().getTargetId(), profile
                                                .getTarget().getTargetType(), profile.getBizType());
                                        if (conversation != null) {
                                            convCodes.add(conversation.getConversationCode());
                                        }
                                    }
                                }
                            } else {
                                // With no cached entry, one is built only when the conversation
                                // cache knows the conversation; otherwise the profile is skipped.
                                IConversationCache conversationCache = GlobalContainer.getInstance().get(IConversationCache
                                        .class, mIdentity, "");
                                if (conversationCache != null) {
                                    Conversation conversation = conversationCache.getConversation(profile.getTarget()
                                            .getTargetId(), profile.getTarget().getTargetType(), profile.getBizType());
                                    if (conversation != null) {
                                        data = new ConversationViewMapData();
                                        data.setConversationIdentifier(conversation.getConversationIdentifier());
                                        // The new entry starts as a copy of the conversation's
                                        // current view map, so later profile comparisons run
                                        // against those values.
                                        data.getViewMap().putAll(conversation.getViewMap());//从原始会话数据中重置viewMap
                                        // This flag lets postConvUpdateEvent merge the entry. An
                                        // entry updated in the branch above is merged only if it
                                        // already carries one of the three load flags.
                                        data.getViewMap().put("profile_data_load_flag", true);
                                        // Stored in the shared mConversationViewMapCache under the
                                        // key built from target id, target type and business type.
                                        mConversationViewMapCache.put(getConversationKey(profile.getTarget().getTargetId
                                                (), profile.getTarget().getTargetType(), profile.getBizType()),
                                                data);
                                        convCodes.add(conversation.getConversationCode());
                                    }
                                }
                            }
                        }
                        // The re-listing runs once per update batch, covering every code queued in
                        // the loop.
                        if (convCodes.size() > 0) {
                            postConvUpdateEvent(convCodes);
                        }
                        //通知绑定用户数据监听的会话
                        refreshViewMapByProfile(profiles,mIdentity,mIdentityType);
                    }
                }
            });
        }else{
            // In debug builds a missing profile service fails at once with an exception; otherwise
            // it is only logged, and no listener is registered.
            if(Env.isDebug()){
                throw new RuntimeException("addProfileDataChangeListener  is NullPointException "+mIdentity);
            }else{
                MessageLog.e(TAG, "addProfileDataChangeListener  is NullPointException ");
            }
        }
    }

    /**
     * Reloads the given conversations by code and reposts those whose cached view map has been
     * filled from profile, group or relation data.
     */
    protected void postConvUpdateEvent(List<String> convCodes){
        if(convCodes==null||convCodes.size()==0){
            return;
        }
        MessageLog.e("conListener","start--postConversationUpdateEvent");
        // The facade is resolved by identity and identity type on each call.
        IConversationServiceFacade conversationServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mIdentityType).getConversationService();
        Map<String, Object> extensionMap = new HashMap<>();
        extensionMap.put("run_in_current_thread", false);
        //本次数据只作为viewMap重置之用，不用组装其他数据
        extensionMap.put("needComposeData", false);
        // Results arrive through the callback; onComplete does nothing and errors are only logged,
        // so a failed listing posts no event.
        conversationServiceFacade.listConversationByCCodes(convCodes, extensionMap, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                if(data==null||data.size()==0){
                    return;
                }
                List<Conversation> updateList = new ArrayList<>();
                for(Conversation conversation:data){
                    // The business type is converted to its String form for the lookup, matching
                    // the three-value key used on the profile path.
                    ConversationViewMapData viewMapData = findConversationViewMap(conversation.getConversationIdentifier().getTarget().getTargetId(),
                            conversation.getConversationIdentifier().getTarget().getTargetType(),
                            conversation.getConversationIdentifier().getBizType()+"");
                    // Entries with none of the three load flags are skipped, so their
                    // conversations are not reposted.
                    if(viewMapData!=null&&
                            (ValueUtil.getBoolean(viewMapData.getViewMap(),"profile_data_load_flag")||
                                    ValueUtil.getBoolean(viewMapData.getViewMap(),"group_data_load_flag")||
                                    ValueUtil.getBoolean(viewMapData.getViewMap(),"relation_data_load_flag"))){
                        // Cached values overwrite same-named keys in the freshly listed
                        // conversation's view map; other keys stay.
                        conversation.getViewMap().putAll(viewMapData.getViewMap());
                        updateList.add(conversation);
                    }
                }
                if(updateList.size()>0) {
                    // All matched conversations go out in a single update event through the same
                    // facade.
                    Event event = Event.obtain(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, null, updateList);
                    conversationServiceFacade.postEvent(event);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object postData) {
                MessageLog.e(TAG,"postConvUpdateEvent error "+errorCode+" "+errorMessage);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
