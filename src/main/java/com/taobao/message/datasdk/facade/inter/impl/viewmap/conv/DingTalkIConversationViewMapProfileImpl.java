/*
 * Conversation view-map profile handler that builds each conversation's "displayName" from a
 * profile name, adding the branch stored in the conversation's ext map in parentheses. It leaves
 * refreshViewMap empty and uses the parent's profile listing unchanged.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.List;
import java.util.Map;

public class DingTalkIConversationViewMapProfileImpl extends ImIConversationViewMapProfileImpl{

    public DingTalkIConversationViewMapProfileImpl(String identity, String identityType) {
        super(identity, identityType);
    }

    /**
     * Empty override: refresh requests that reach this subclass do nothing.
     */
    @Override
    protected void refreshViewMap(List<Conversation> conversationList, String mIdentity, String type) {
    }

    /**
     * Example: profile name "Lee" with ext branch "Sales" gives "Lee(Sales)"; with no branch, the
     * first write of plain "Lee" stands.
     */
    @Override
    protected void mergeDisplayName(Conversation conversation, String profileName) {

        if (!TextUtils.isEmpty(profileName)) {
            conversation.setViewMapValue("displayName", profileName);
            String brach = ValueUtil.getString(conversation.getExt(),"branch");
            if(!TextUtils.isEmpty(brach)) {
                conversation.setViewMapValue("displayName", profileName + "(" + brach + ")");
            }
        } else {
            // An empty profile name falls back to the conversation's own name from its content.
            conversation.setViewMapValue("displayName", conversation.getConversationContent().getConversationName());
        }
    }

    @Override
    protected void doListProfile(IProfileService profileService, List<ProfileParam> profileParamList, Map<String, Conversation> conversationMap, List<Conversation> conversationList, DataCallback<List<Conversation>> dataCallback) {

        super.doListProfile(profileService, profileParamList, conversationMap, conversationList, dataCallback);
    }
}
