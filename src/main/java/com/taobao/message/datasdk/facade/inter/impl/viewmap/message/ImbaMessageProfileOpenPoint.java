/*
 * Fills message view maps for conversations whose entity type is "UU" or "PU". Each message takes
 * one profile: its own sender's when the current user sent it, otherwise the conversation's
 * target. generateProfileParam requests profiles with the same choice, so setMessageViewMap can
 * find the matching profile in the fetched list. Display name, avatar, a load flag and head
 * decoration are copied into the view map, and isRefresh never asks for a refresh.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.util.DecorateHeadViewMapUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.HashMap;
import java.util.List;

public class ImbaMessageProfileOpenPoint extends AbstractProfileOpenPoint {


    public ImbaMessageProfileOpenPoint(String identifier, String type) {
        super(identifier, type);
    }

    public ImbaMessageProfileOpenPoint(String identifier, String type, String userId, String accountType) {
        super(identifier, type, userId, accountType);
    }

    @Override
    protected IProfileService getProfileService() {
        return GlobalContainer.getInstance().get(IProfileService.class,identifier,type);
    }

    @Override
    protected IConversationService getConversationService() {
        return GlobalContainer.getInstance().get(IConversationService.class,identifier,type);

    }

    @Override
    protected boolean isMessageFilter(Message message, ConversationIdentifier conversationIdentifier) {
        return TextUtils.equals("UU",conversationIdentifier.getEntityType())||TextUtils.equals("PU",conversationIdentifier.getEntityType());
    }

    @Override
    protected void beforeListProfile(Conversation conversation, List<ProfileParam> profileParams, List<Message> messageList) {

    }
    @Override
    protected void setMessageViewMap(Conversation conversation, List<Message> conMessageList, List<Profile> profileList) {
        Target checkLegalTarget;
        for(Message message : conMessageList) {
            // Own messages are detected by sender id alone, without comparing account type. Every
            // other message shows the conversation partner's profile, not the sender recorded on
            // the message.
            if(TextUtils.equals(userId,message.getSender().getTargetId())){
                checkLegalTarget = message.getSender();
            }else{
                checkLegalTarget = conversation.getConversationIdentifier().getTarget();
            }
            for(Profile profile : profileList){
                // Target id and target type must both match before the profile is used.
                if(TextUtils.equals(checkLegalTarget.getTargetId(),profile.getTarget().getTargetId())&&
                        TextUtils.equals(checkLegalTarget.getTargetType(),profile.getTarget().getTargetType())){
                    if(message.getViewMap() == null){
                        message.setViewMap(new HashMap<String, Object>());
                    }
                    // An empty display name or avatar leaves any earlier value in the view map
                    // untouched.
                    if (!TextUtils.isEmpty(profile.getDisplayName())) {
                        message.getViewMap().put("displayName", profile.getDisplayName());
                    }
                    if(!TextUtils.isEmpty(profile.getAvatarURL())) {
                        message.getViewMap().put("avatarURL", profile.getAvatarURL());
                    }
                    message.getViewMap().put("profile_data_load_flag",true);
                    //会话头像装饰
                    DecorateHeadViewMapUtil.setMessageViewMapDecroateHeadUrl4NewChannel(profile,message);
                }
            }
        }
    }

    @Override
    protected boolean isRefresh(Message tempMessage, Profile profile) {
        // Always false, so a profile change never marks these messages for refresh through this
        // check.
        return false;
    }


    @Override
    protected ProfileParam generateProfileParam(Message message, Conversation conversation) {
        // Uses the same rule as setMessageViewMap, which makes each requested profile line up with
        // the target that method looks for.
        if (TextUtils.equals(userId, message.getSender().getTargetId())) {
            return new ProfileParam(message.getSender());
        }
        return new ProfileParam(conversation.getConversationIdentifier().getTarget());
    }
}
