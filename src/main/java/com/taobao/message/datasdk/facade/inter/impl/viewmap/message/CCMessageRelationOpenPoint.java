/*
 * Adds relation data to group-chat messages before they are displayed. Conversation codes are
 * resolved to ConversationIdentifiers through a memory cache, and messages in G conversations are
 * collected. Relations for the senders are then loaded from local storage only, and bizType and
 * remark_name are written into matching messages' viewMap. Every completion and error path passes
 * the full, unfiltered list to callback.onData and then onComplete. handle returns false without
 * touching the callback when no relation facade was found.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CCMessageRelationOpenPoint implements IMessageViewMapOpenPoint {
    private static final String TAG = "CCMessageRelationOpenPoint";

    private String identifier;
    private String channelType;
    /**
     * Stays null when the data SDK facade is missing from the container, which makes handle return
     * false.
     */
    private IRelationServiceFacade mIRelationServiceFacade;

    public CCMessageRelationOpenPoint(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier,channelType);
        if(facade != null){
            mIRelationServiceFacade = facade.getRelationService();
        }
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }

    @Override
    public boolean handle(List<Message> messages, Map<String, Object> map, final DataCallback<List<Message>> callback) {
        if(mIRelationServiceFacade != null){
            // One code per message, so duplicates are possible when messages share a conversation.
            List<String> conversationCodes = new ArrayList<>();
            for (Message message : messages) {
                conversationCodes.add(message.getConversationCode());
            }

            ConversationIdentifierCcodeMemCache.getInstance(identifier, channelType).getConversationIdentifiers(conversationCodes, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Map<String, ConversationIdentifier>>() {
                // Held as a field of the callback so batches from repeated onData calls accumulate
                // and onComplete sees them all.
                final List<Message> groupMessages = new ArrayList<>();
                @Override
                public void onData(Map<String, ConversationIdentifier> conversationIdentifierMap) {
                    for (Message message : messages){
                        ConversationIdentifier conversationIdentifier = conversationIdentifierMap.get(message.getConversationCode());
                        // A code that did not resolve is treated as non-group and the message is
                        // left untouched.
                        if(conversationIdentifier == null || !TextUtils.equals("G", conversationIdentifier.getEntityType())){
                            continue;
                        }
                        groupMessages.add(message);
                    }
                }

                @Override
                public void onComplete() {
                    // With no group messages the list passes straight through and no relation
                    // lookup is made.
                    if(CollectionUtil.isEmpty(groupMessages)){
                        callback.onData(messages);
                        callback.onComplete();
                    }else {
                        MessageLog.e(TAG,"start load relation");
                        List<RelationParam> relationParam = new ArrayList<>();
                        // Params are built from every message's sender, not only group ones;
                        // contains removes duplicates as judged by RelationParam.equals.
                        for(Message message : messages){
                            RelationParam param = new RelationParam(message.getSender(), null, null);
                            if(!relationParam.contains(param)){
                                relationParam.add(param);
                            }
                        }

                        // FORCE_LOCAL reads stored relations only, so senders without a local
                        // relation get no annotation.
                        mIRelationServiceFacade.listRelationsByRelationParams(relationParam, FetchStrategy.FORCE_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Relation>>() {

                            // Collects relations across onData batches; null or empty batches are
                            // skipped.
                            private List<Relation> mRelationList = new ArrayList<>();

                            @Override
                            public void onData(List<Relation> relations) {
                                if(relations != null && relations.size() > 0){
                                    mRelationList.addAll(relations);
                                }
                            }

                            @Override
                            public void onComplete() {
                                MessageLog.e(TAG,"end load relation");
                                if(mRelationList.size() > 0){
                                    // Keyed by target id; if two relations share one, the later
                                    // overwrites the earlier.
                                    Map<String, Relation> targetIdRelationMap = new HashMap<>();
                                    for(Relation relation : mRelationList){
                                        targetIdRelationMap.put(relation.relationParam.getTarget().getTargetId(), relation);
                                    }
                                    // Only group messages are annotated, even though relations
                                    // were loaded for all senders.
                                    for(Message message : groupMessages){
                                        Relation relation = targetIdRelationMap.get(message.getSender().getTargetId());
                                        if(relation != null){
                                            // A null or empty bizType or remark name is not
                                            // written, so existing viewMap values stay.
                                            if(!TextUtils.isEmpty(relation.relationParam.getBizType())){
                                                Map viewMap = message.getViewMap();
                                                viewMap.put("bizType",relation.relationParam.getBizType());
                                            }
                                            if(!TextUtils.isEmpty(relation.getTargetRemarkName())){
                                                message.getViewMap().put("remark_name",relation.getTargetRemarkName());
                                            }
                                        }
                                    }
                                    callback.onData(messages);
                                    callback.onComplete();
                                }else {
                                    callback.onData(messages);
                                    callback.onComplete();
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object data) {
                                MessageLog.e(TAG,"load relation error "+errorCode+" "+errorMsg);
                                callback.onData(messages);
                                callback.onComplete();
                            }
                        });
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    MessageLog.e(TAG,"load conv error "+errorCode+" "+errorMsg);
                    callback.onData(messages);
                    callback.onComplete();
                }
            });
            // Returns true before the asynchronous lookups finish; results arrive later through
            // the callback.
            return true;
        }
        return false;
    }

}
