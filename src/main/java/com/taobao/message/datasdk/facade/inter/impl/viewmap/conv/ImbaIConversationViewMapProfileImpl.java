/*
 * Fills the view maps of conversations of one channel type with profile data and hands the
 * conversations to a callback. isConversationFilter lets every conversation of another channel
 * type through. For the configured type it passes isConversationDataMerged the same flag key that
 * doListProfile writes. doListProfile sends one batch profile request, and its onData copies
 * fields from each returned profile onto every conversation with the same target and biz type.
 * onComplete then refreshes the view map with a copy of the list and posts the whole list, matched
 * or not.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public  class ImbaIConversationViewMapProfileImpl extends ImIConversationViewMapProfileImpl {

    private static String TAG = "viewMap:profile";


    public ImbaIConversationViewMapProfileImpl(String identifier, String type) {
        super(identifier, type);
    }





    @Override
    public boolean isConversationFilter(Conversation conversation) {
        // The channel type is turned into a string by concatenation so it can be compared with
        // mIdentityType; a channel type of 1 matches only the string "1".
        if(TextUtils.equals(""+conversation.getChannelType(), mIdentityType)){
            return isConversationDataMerged(conversation, "profile_data_load_flag");
        }else {
            return true;
        }
    }

    @Override
    protected void doListProfile(IProfileService profileService, List<ProfileParam> profileParams, final Map<String, Conversation> conversationMap, final List<Conversation> conversations, final DataCallback<List<Conversation>> dataCallBack) {
        profileService.listProfile(profileParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> profileList) {
                if (profileList != null && profileList.size() > 0) {
                    if (profileList != null && profileList.size() > 0) {
                        for (Profile profile:profileList){
                            /**
                             * 找到对应的会话，更新之，profile和会话可能不不是一一对应的，所以0(n2)
                             */
                            for (Conversation conversation:conversations){
                                ConversationIdentifier conversationIdentifier = conversation.getConversationIdentifier();
                                // A profile matches on target id, target type and biz type; the
                                // conversation's biz type is stringified the same way as the
                                // channel type, so biz type 2 matches only a profile biz type of
                                // "2".
                                if(TextUtils.equals(conversationIdentifier.getTarget().getTargetId(),profile.getTarget().getTargetId())
                                        &&TextUtils.equals(conversationIdentifier.getTarget().getTargetType(),profile.getTarget().getTargetType())
                                        &&TextUtils.equals(""+conversationIdentifier.getBizType(),profile.getBizType())){
                                    conversation.setViewMapValue("avatarURL", profile.getAvatarURL());
                                    mergeDisplayName(conversation,profile.getDisplayName());
                                    conversation.setViewMapValue("profileExt", profile.getExtInfo());
                                    conversation.setViewMapValue("nick", profile.getNick());
                                    // Set after the other fields, so the flag marks a conversation
                                    // whose avatar, display name, ext info and nick have all been
                                    // copied from the profile.
                                    conversation.setViewMapValue("profile_data_load_flag",true);
                                }

                            }
                        }
                        return;
                    }
                    MessageLog.e(TAG,"doListProfile  onData size is 0");
                }
            }

            @Override
            public void onError(String code, String msg, Object data) {
                MessageLog.e(TAG, "--doListProfile onError " + msg);
                // On failure the conversations are still posted, through postDataOnError, so the
                // caller gets them back either way.
                postDataOnError(dataCallBack, conversations, true);
            }

            @Override
            public void onComplete() {
                // The refresh gets a new copy of the list, while postData below receives the
                // original list object with the merged view-map values.
                refreshViewMap(new ArrayList<Conversation>(conversations), mIdentity, mIdentityType);
                /**
                 * 全部数据 调用给dataCallback
                 */
                postData(dataCallBack, conversations, true);
            }
        });
    }





}
