/*
 * Loads sender profiles for a batch of messages so that each profile can be merged onto its
 * messages. listData first groups the messages by conversation. Senders in conversations whose
 * entity type is not "G" become profile params that carry that conversation's bizType. Senders in
 * "G" conversations are first looked up through the inherited relation service under the
 * "tao_friends" domain to get their bizType. Both sets of params then go to listProfile, and pair
 * later matches each returned profile to messages by sender.
 */
package com.taobao.message.datasdk.openpoint.impl.message;

import android.text.TextUtils;

import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.openpoint.IMessageMergeSubDataOpenPoint;
import com.taobao.message.datasdk.openpoint.InitMessageContext;
import com.taobao.message.datasdk.openpoint.impl.AbstractProfileMessageSubDataOpenPoint;
import com.taobao.message.datasdk.utils.DataConvertUtils;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageProfileMessageSubDataMergeOpenPoint extends AbstractProfileMessageSubDataOpenPoint implements IMessageMergeSubDataOpenPoint<Profile> {

    @Override
    public void listData(final List<Message>
                                 messageList, final Map<String, Object> mergeParams, final DataCallback<List<Profile>> callback) {
        // An empty list completes the callback at once, with no onData call and no service
        // lookups.
        if (messageList.isEmpty()) {
            callback.onComplete();
            return;
        }
        // Shared by both nested callbacks: it is filled during the conversation pass and then
        // extended with the group senders after the relation query, before it reaches listProfile.
        final List<ProfileParam> profileParamList = new ArrayList<ProfileParam>();;
        DataConvertUtils.mapMessageListByConversation(mConversationService, messageList,mergeParams, new DataCallback<Map<Conversation, List<Message>>>() {
            // Set by onData and read by onComplete, so the mapping call must deliver its map
            // before it completes.
            private Map<Conversation, List<Message>> conversationListMap;
            @Override
            public void onData(Map<Conversation, List<Message>> map) {
                conversationListMap = map;
            }

            @Override
            public void onComplete() {
                final List<Message> ccGroupMessageList = new ArrayList<Message>();
                for (Conversation conversation:conversationListMap.keySet()) {
                    List<Message> tmpMessageList = conversationListMap.get(conversation);
                    // Senders in "G" conversations get their bizType from relation data, so their
                    // messages are set aside here; every other sender takes the bizType of its own
                    // conversation.
                    if(TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "G")){
                        ccGroupMessageList.addAll(tmpMessageList);
                    } else {
                        for (Message message:tmpMessageList) {
                            ProfileParam profileParam = new ProfileParam(message.getSender());
                            profileParam.setBizType(conversation.getConversationIdentifier().getBizType());
                            // This check uses ProfileParam.equals, so a sender who repeats within
                            // non-"G" conversations adds one param only when the params compare
                            // equal.
                            if (!profileParamList.contains(profileParam)) {
                                profileParamList.add(profileParam);
                            }
                        }
                    }
                }
                if (ccGroupMessageList.isEmpty()) {
                    listProfile( profileParamList,  callback);
                } else {
                    List<RelationParam> relationParams = new ArrayList<RelationParam>();
                    for (Message message:ccGroupMessageList) {
                        RelationParam param = new RelationParam(message.getSender(), null, null);
                        if (!relationParams.contains(param)) {
                            relationParams.add(param);
                        }
                    }
                    List<BusinessDomainAndTarget> businessDomainAndTargets = new ArrayList<>();
                    // One target is added per message, with no check for repeats, so a sender with
                    // three group messages is queried three times.
                    for (Message message:ccGroupMessageList) {
                        BusinessDomainAndTarget businessDomainAndTarget = new BusinessDomainAndTarget("tao_friends", message.getSender());
                        businessDomainAndTargets.add(businessDomainAndTarget);
                    }
                    // Group params are added whether the query completes or fails; on failure they
                    // use whatever relations onData has already stored, and a missing relation
                    // falls back to bizType "-1".
                    mRelationService.queryRelation(businessDomainAndTargets, mergeParams, new DataCallback<List<Relation>>() {
                        private Map<String, Relation> relationMap = new HashMap<>();
                        @Override
                        public void onData(List<Relation> relationList) {
                            if (relationList != null && relationList.size() > 0) {
                                for (Relation relation :relationList) {
                                    // The key is the target id concatenated with the target type,
                                    // e.g. id "123" and type "3" give "1233";
                                    // getGroupMessageProfileParam builds the same key from each
                                    // sender.
                                    relationMap.put(relation.getRelationParam().target.getTargetId()+relation.getRelationParam().target.getTargetType(),relation);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Group params are appended without the contains check, so they are
                            // not de-duplicated against each other or against the earlier params.
                            profileParamList.addAll(getGroupMessageProfileParam(ccGroupMessageList, relationMap));
                            listProfile(profileParamList, callback);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object o) {
                            MessageLog.e("ProfileOpenPoint", " listRelationsByRelationParams error  " + errorCode + " " +errorMsg);
                            profileParamList.addAll(getGroupMessageProfileParam(ccGroupMessageList, relationMap));
                            listProfile(profileParamList, callback);
                        }
                    });

                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object messageList) {
                // If the messages cannot be mapped to conversations, that error is forwarded
                // unchanged and no profiles are requested.
                callback.onError(errorCode, errorMsg, messageList);
            }
        });
    }

    @Override
    public boolean pair(Message message, Profile profile) {
        // A profile belongs to a message only when both its target id and its target type equal
        // the message sender's.
        return TextUtils.equals(profile.getTarget().getTargetId(), message.getSender().getTargetId())
                && TextUtils.equals(profile.getTarget().getTargetType(), message.getSender().getTargetType());
    }

    private void listProfile(List<ProfileParam> paramList, DataCallback callback) {
        for (ProfileParam param : paramList) {
            // The param for the current account has its bizType replaced with "-1", even when one
            // was set from a conversation or a relation.
            if (isSelfMessage(param.getTarget())) {
                param.setBizType("-1");
            }
        }
        // The caller's callback is handed straight to the profile service, which delivers the
        // profiles and the completion or error.
        mProfileService.listProfile(paramList, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, callback);
    }

    /**
     * 组消息的bizType取自关系数据，查不到关系时为-1
     */
    private List<ProfileParam> getGroupMessageProfileParam(List<Message> messageList, Map<String, Relation> groupRelationMap) {
        List<ProfileParam> profileParamList = new ArrayList<>();
        for (Message message:messageList
                ) {
            ProfileParam profileParam = new ProfileParam(message.getSender());
            // A sender with no stored relation under this id-plus-type key ends up with bizType
            // "-1".
            Relation relation = groupRelationMap.get(message.getSender().getTargetId()+message.getSender().getTargetType());
            if (relation != null) {
                profileParam.setBizType(relation.getRelationParam().bizType);
            } else {
                profileParam.setBizType("-1");
            }
            profileParamList.add(profileParam);
        }
        return profileParamList;

    }

    @Override
    public void onInit(final InitMessageContext initMessageContext, final IDataChangeDispatch dataChangeDispatch) {
        // Only the identifier from the init context is passed on to the base class.
        super.onInit(initMessageContext.identifier, dataChangeDispatch);
    }
}
