/*
 * Tracks a single conversation, chosen by its ccode, and posts it to the framework whenever it is
 * loaded or changes. The initSource command resolves a data service from the bizType, registers a
 * listener and queries the conversation once. Matching refresh and create events are posted at
 * once, while update notifications pass through a TimeBuffer that collects them over a window
 * before they are scanned. Every post goes to the dispatcher saved by subscribe(), not the one
 * passed to use(), so subscribe has to run first. Each post wraps the conversation with a Profile
 * built from its view map and dispatches a full updateOriginal action.
 */
package com.taobao.message.chat.dojo.source;

import com.taobao.message.chat.data.MessageListData;
import com.taobao.message.datasdk.facade.inter.ConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.model.ResultData;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.Source;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.message.lab.comfrm.util.TimeBuffer;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationMergeSource implements Source<MessageListData>, UserIdentifier {

    private static final String TAG = "ConversationMergeSource";
    private String identifier;
    /**
     * Dispatcher from subscribe(); postNewMessage sends every action through it, including those
     * triggered by use().
     */
    private ActionDispatcher subscribeDispatcher;
    /**
     * Both fields are set only by the initSource command; dispose() removes the listener only when
     * both exist.
     */
    ConversationService.EventListener eventListener;
    IConversationServiceFacade conversationServiceFacade;
    @Override
    public void subscribe(ActionDispatcher actionDispatcher) {
        subscribeDispatcher = actionDispatcher;

    }

    @Override
    public void dispose() {
        if(conversationServiceFacade != null && eventListener != null){
            conversationServiceFacade.removeEventListener(eventListener);
        }
    }

    @Override
    public void use(Command command, Map<String, Object> params, final ActionDispatcher actionDispatcher) {
        // A command with any other name does nothing.
        if("initSource".equals(command.getName())){
            String bizType = ValueUtil.getString(params, "bizType");
            final String ccode = ValueUtil.getString(params, "ccode");

            // Update notifications are batched for 1000 ms; every batch in each window is scanned
            // for the tracked conversation.
            final TimeBuffer<List<NtfConversationUpdate>> conversationUpdateMerge = new TimeBuffer(true,1000,new TimeBuffer.MergeFunction<List<NtfConversationUpdate>>() {
                @Override
                public List<List<NtfConversationUpdate>> merge(List<List<NtfConversationUpdate>> buffered, List<NtfConversationUpdate> item) {
                    buffered.add(item);
                    return buffered;
                }
            },new DataCallback<List<List<NtfConversationUpdate>>>(){

                @Override
                public void onData(List<List<NtfConversationUpdate>> notfConversationUpdates) {
                    MessageLog.e(TAG, "TimeBuffer conversation tirgger");
                    // A conversation updated several times in one window is posted once per
                    // matching notification, in arrival order.
                    if(!notfConversationUpdates.isEmpty()) {
                        for (List<NtfConversationUpdate> lastNotfConversations : notfConversationUpdates) {
                        for (NtfConversationUpdate notfConversationUpdate : lastNotfConversations) {
                            // equals is called on the conversation's code with ccode as the
                            // argument, so a null ccode never matches.
                            if (notfConversationUpdate.getConversation().getConversationCode().equals(ccode)) {
                                postNewMessage(notfConversationUpdate.getConversation());
                            }
                        }
                        }
                    }
                }
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {

                }});
            // The bizType is mapped to a Types value whose dataSourceType selects which data
            // service for the current identifier supplies the conversation facade.
            ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(bizType);
            conversationServiceFacade =  MsgSdkAPI.getInstance().getDataService(identifier,types.dataSourceType).getConversationService();
            // Refresh and create events post a matching conversation immediately; update events go
            // to the time buffer; every other event is ignored.
            eventListener = new ConversationEventListenerWithDataCompose() {
                @Override
                public void onConversationRefreshed(List<Conversation> conversations) {
                    for(Conversation conversation : conversations){
                        if(conversation.getConversationCode().equals(ccode)){
                            postNewMessage(conversation);
                        }
                    }
                }

                @Override
                public void onConversationCreate(List<Conversation> conversations) {
                    for(Conversation conversation : conversations){
                        if(conversation.getConversationCode().equals(ccode)){
                            postNewMessage(conversation);
                        }
                    }
                }

                @Override
                public void onConversationUpdate(List<NtfConversationUpdate> ntfConversationUpdates) {
                    conversationUpdateMerge.produce(ntfConversationUpdates);
                }

                @Override
                public void onConversationDelete(List<NtfConversationDelete> ntfConversationDeletes) {

                }

                @Override
                public void onDeleteAllConversation() {

                }

                @Override
                public void onMarkAllConversationReaded() {
                }

                @Override
                public void onPeerInputStatusChg(String s, int i) {

                }

            };
            // The listener is added before the initial query, so changes arriving while the query
            // runs are also posted.
            conversationServiceFacade.addEventListener(eventListener);
            Map<String,Object> extMap = new HashMap<>();
            extMap.put("needComposeData",true);
            // Queries only the tracked ccode; the first returned conversation is posted, while an
            // empty result or an error is only logged.
            conversationServiceFacade.listConversationByCCodes(Collections.singletonList(ccode), extMap, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Conversation>>() {
                @Override
                public void onData(List<Conversation> conversations) {

                    if(conversations.size() > 0){
                        postNewMessage(conversations.get(0));
                    }else{
                        MessageLog.e(TAG, "listMessage Size error|" + conversations.size());
                    }

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {
                    MessageLog.e(TAG, errorCode + "|" + errorMsg);
                }
            });

        }


    }

    @Override
    public void identifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns null for every action; this source does not merge state here.
     */
    @Override
    public MessageListData updateOriginalData(Action action, MessageListData data) {

        return null;
    }

    /**
     * Builds a Profile from the displayName and avatarURL entries of the conversation's view map
     * and attaches it under the key profile, so consumers get the conversation and its display
     * data in one ResultData; missing entries reach the setters as null.
     */
    private ResultData<Conversation> wrap(Conversation conversation) {
        Map extMap = new HashMap(1);
        Profile profile = new Profile();
        profile.setDisplayName((String) conversation.getViewMap().get("displayName"));
        profile.setAvatarURL((String) conversation.getViewMap().get("avatarURL"));
        extMap.put("profile", profile);
        return new ResultData<>(conversation, extMap);
    }

    /**
     * Dispatches a full-replacement action carrying the wrapped conversation through
     * subscribeDispatcher; called from the listener, the time buffer callback and the initial
     * query.
     */
    @Deprecated
    private void postNewMessage(Conversation conversation){
        Action action = new Action.Build("action.frm.std.updateOriginal")
                .data(wrap(conversation))
                .build();

        subscribeDispatcher.dispatch(action);
    }
}
