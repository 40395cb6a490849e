/*
 * Removes the conversations of groups given as target and bizType pairs. It looks the
 * conversations up through the IConversationService registered for the identifier, then deletes
 * every one the lookup returns.
 */
package com.taobao.message.datasdk.service;

import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;

public class GroupInvalidConversation {
    /**
     * 删除无效群的会话
     */
    public static void invalidGroupConversation(List<TargetAndBizType> list, String identifier){
        final IConversationService conversationService = GlobalContainer.getInstance().get(IConversationService.class, identifier);
        // Each pair becomes a ConversationIdentifier with the fixed type code "G". An empty input
        // list still sends an empty lookup.
        final List<ConversationIdentifier> identifiers = new ArrayList<ConversationIdentifier>();
        for (TargetAndBizType targetAndBizType : list) {
            identifiers.add(new ConversationIdentifier(targetAndBizType.getTarget(), targetAndBizType.getBizType(), "G"));
        }
        conversationService.listConversationByIdentifiers(identifiers, null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                List<String> delcodes = new ArrayList<>();
                // Every returned conversation is deleted, one for each group passed in.
                // With no results the delete is called with an empty list.
                if(conversations != null && conversations.size() > 0 ){
                    for (Conversation conversation : conversations) {
                        delcodes.add(conversation.getConversationCode());
                    }
                }
                // The delete runs inside onData, after the lookup answers. Its own result is not
                // observed, since both of its callbacks are null.
                conversationService.deleteConversation(delcodes, null, null);

            }

            // onComplete and onError do nothing, so a failed lookup deletes nothing and reports
            // nothing.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMessage, Object data) {

            }
        });
    }
}
