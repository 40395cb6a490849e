/*
 * Provides profile handling for chat messages under one identifier and type. It fetches the
 * profile and conversation services from the global container and limits profile handling to
 * messages in U or G conversations. It never asks for a refresh. In G conversations it copies a
 * sender's viewMap bizType onto that sender's profile request. The constructor also registers a
 * relation listener that empties the inherited profileLruCache on every relation update.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyBlackMemberJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationVerifyJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerify;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerifyParam;

import java.util.ArrayList;
import java.util.List;

public class CCMessageProfileOpenPoint extends AbstractProfileOpenPoint {
    public CCMessageProfileOpenPoint(String identifier, String type, String bizType, String uiName) {
        super(identifier, type, bizType, uiName);
        // Runs after super so that identifier and type are already set for the service lookup.
        addRelationEventListener();
    }

    @Override
    protected IProfileService getProfileService() {
        // Both services are keyed by identifier and type, not by bizType.
        return GlobalContainer.getInstance().get(IProfileService.class, identifier, type);
    }

    @Override
    protected IConversationService getConversationService() {
        return GlobalContainer.getInstance().get(IConversationService.class, identifier, type);
    }

    @Override
    protected boolean isRefresh(Message message, Profile profile) {
        // Always false, so no message or profile triggers a refresh from this subclass.
        return false;
    }

    @Override
    protected boolean isMessageFilter(Message message, ConversationIdentifier conversationIdentifier) {
        // True only for entity types U and G.
        return TextUtils.equals("U",conversationIdentifier.getEntityType()) ||
                TextUtils.equals("G",conversationIdentifier.getEntityType());
    }

    @Override
    protected void beforeListProfile(Conversation conversation, List<ProfileParam> profileParamList, List<Message> filterList) {
        // Only group conversations get per-sender bizType; each filtered message is matched to the
        // profile params whose target id equals its sender id.
        if(TextUtils.equals("G", conversation.getConversationIdentifier().getEntityType())){
            for(Message message : filterList){
                for (ProfileParam profileParam: profileParamList){
                    // When several messages from one sender carry bizType, the last one in
                    // filterList wins.
                    if(TextUtils.equals(profileParam.getTarget().getTargetId(), message.getSender().getTargetId()) && message.getViewMap().containsKey("bizType")){
                        profileParam.setBizType((String) message.getViewMap().get("bizType"));
                    }

                }
            }
        }
    }

    private void addRelationEventListener(){
        // Looked up once in the constructor; the listener stays registered with that relation
        // service.
        IRelationService relationService = GlobalContainer.getInstance().get(IRelationService.class, identifier,type);
        relationService.addEventListener(new RelationBizEvent() {
            @Override
            public void onRelationAdd(ArrayList<Relation> relations) {

            }

            @Override
            public void onRelationDel(ArrayList<RelationParam> relationParams) {

            }

            @Override
            public void onRelationUpdate(ArrayList<NtyRelationJVData> ntyRelationJVDatas) {
                // Any relation update clears the whole cache rather than the changed entries; all
                // other relation and blacklist events are ignored.
                profileLruCache.evictAll();
            }

            @Override
            public void onRelationVerifyAdd(ArrayList<RelationVerify> relationVerify) {

            }

            @Override
            public void onRelationVerifyDel(ArrayList<RelationVerifyParam> params) {

            }

            @Override
            public void onRelationVerifyUpdate(ArrayList<NtyRelationVerifyJVData> ntyRelationVerifyJVData) {

            }

            @Override
            public void onBlacklistAdd(ArrayList<BlackMember> blackMembers) {

            }

            @Override
            public void onBlacklistDel(ArrayList<BlackParam> blackParams) {

            }

            @Override
            public void onBlacklistUpdate(ArrayList<NtyBlackMemberJVData> ntyBlackMemberJVData) {

            }
        });
    }
}
