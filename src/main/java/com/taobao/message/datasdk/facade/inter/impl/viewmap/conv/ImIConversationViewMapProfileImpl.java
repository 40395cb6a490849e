/*
 * Fills view-map values on user conversations (entity type "U") from the profile service in one
 * asynchronous query. handle builds a ProfileParam for each conversation still lacking profile
 * data, plus a map from targetId + targetType (+ bizType) to its conversation. onData rebuilds
 * that key from each Profile to find where to write avatar, display name, ext info, nick and the
 * load flag. onComplete refreshes the view map for user conversations whose status is not 1 and
 * posts the full list; onError posts through postDataOnError without refreshing.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取info data 数据.获取Profile  主要是用户
 *
 */
public class ImIConversationViewMapProfileImpl extends AbstractIConversationViewMapImpl {

    protected static String TAG = "viewMap:profile:";

    protected String mIdentity;
    protected String mIdentityType;

    /**
     * Start time of the latest handle call, used only to log elapsed time; overlapping calls
     * overwrite it.
     */
    protected long time = 0;

    public ImIConversationViewMapProfileImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;

    }

    /**
     * Returns false without starting a query when the list is empty, when nothing passes the
     * filter or when no profile service is registered. Otherwise it returns true and delivers the
     * result through dataCallback later.
     */
    @Override
    public boolean handle(List<Conversation> conversations, DataCallback<List<Conversation>> dataCallback) {
        time = System.currentTimeMillis();
        if (conversations == null || conversations.size() == 0) {
            MessageLog.e(TAG, "return false");
            return false;
        }

        List<ProfileParam> profileParamList = new ArrayList<>();

        Map<String, Conversation> conversationMap = new HashMap<>();
        for (Conversation conversation : conversations) {

            if (isConversationFilter(conversation)) {
                continue;
            }

            String bizType = conversation.getConversationIdentifier().getBizType();
            ProfileParam profileParam = new ProfileParam(conversation.getConversationIdentifier().getTarget());
            if (!TextUtils.isEmpty(bizType)) {
                // bizType is set only when non-empty, matching the key below, which also appends
                // bizType only when non-empty.
                profileParam.setBizType(bizType + "");
            }
            Map<String, Object> extraMap = new HashMap<>();
            // The user nick read from the conversation travels with the request in the param's
            // extInfo.
            extraMap.put("userNick", NewConversationExtUtil.getUserNick(conversation));
            profileParam.setExtInfo(extraMap);
            profileParamList.add(profileParam);

            // Example: target "u1" of type "T" with bizType "11" gives "u1T11"; with an empty
            // bizType the key is "u1T".
            String id = conversation.getConversationIdentifier().getTarget().getTargetId() + conversation.getConversationIdentifier().getTarget().getTargetType();

            if (!TextUtils.isEmpty(conversation.getConversationIdentifier().getBizType())) {
                id = id + conversation.getConversationIdentifier().getBizType();
            }
            conversationMap.put(id, conversation);
        }

        //没有需要处理的用户会话时，return false
        if (profileParamList.size() == 0) {
            MessageLog.e(TAG, "return false");
            return false;
        }
        IProfileService profileServiceFacade = GlobalContainer.getInstance().get(IProfileService.class, mIdentity, mIdentityType);

        if (profileServiceFacade == null) {
            MessageLog.e(TAG, "return false");
            return false;
        }

        doListProfile(profileServiceFacade, profileParamList, conversationMap, conversations, dataCallback);

        return true;
    }


    protected void doListProfile(IProfileService profileServiceFacade, List<ProfileParam> profileParamList, Map<String, Conversation> conversationMap, List<Conversation> conversations, final DataCallback<List<Conversation>> dataCallback) {

        profileServiceFacade.listProfile(profileParamList, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> profiles) {
                MessageLog.e(TAG, "onData time is " + (System.currentTimeMillis() - time) + " " + mIdentityType);
                if (profiles == null || profiles.size() <= 0) {
                    return;
                }
                for (Profile profile : profiles) {
                    String id = profile.getTarget().getTargetId() + profile.getTarget().getTargetType();

                    try {
                        // bizType is appended only when it parses as a number of 0 or more. A
                        // non-numeric value throws and is caught, so the key stays without it and
                        // can only match keys built without a bizType.
                        if (!TextUtils.isEmpty(profile.getBizType()) && Long.parseLong(profile.getBizType()) >= 0) {
                            id = id + profile.getBizType();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Conversation conversation = conversationMap.get(id);
                    if (conversation != null) {
                        conversation.setViewMapValue("avatarURL", profile.getAvatarURL());
                        mergeDisplayName(conversation, profile.getDisplayName());
                        conversation.setViewMapValue("profileExt", profile.getExtInfo());
                        conversation.setViewMapValue("nick", profile.getNick());
                        // This is the flag name that isConversationFilter passes to
                        // isConversationDataMerged.
                        conversation.setViewMapValue("profile_data_load_flag", true);
                    } else {
                        MessageLog.e(TAG, "doListProfile  get conversation is null ");
                    }
                }
            }

            @Override
            public void onComplete() {
                refreshViewMap(getFilterConversation(conversations), mIdentity, mIdentityType);
                postData(dataCallback, conversations, true);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                MessageLog.e(TAG, "--doListProfile onError " + errorMsg + " " + mIdentityType + " " + profileParamList.toString() + " time is " + (System.currentTimeMillis() - time) + " " + mIdentityType);
                // Errors go through postDataOnError and skip refreshViewMap.
                postDataOnError(dataCallback, conversations, true);
            }
        });

    }

    @Override
    public boolean isConversationFilter(Conversation conversation) {
        if (TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "U")) {
            return isConversationDataMerged(conversation, "profile_data_load_flag");
        } else {
            return true;
        }
    }

    //只处理 entityType=“U” 且 status != 1 的会话
    private List<Conversation> getFilterConversation(List<Conversation> conversations) {
        List<Conversation> results = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "U")
                    && conversation.getStatus() != 1) {
                results.add(conversation);
            }
        }
        return results;
    }
}
