/*
 * Supplies profiles to merge into conversations. For each conversation it requests the profile of
 * the conversation's target, tagged with the conversation's biz type. It also requests the
 * last-message sender's profile when the sender's id differs from the target's. All requests go in
 * one list call to the profile service inherited from AbstractProfileMessageSubDataOpenPoint,
 * whose results reach the caller's callback directly. onInit forwards the context's identifier and
 * the dispatcher to the parent's initialisation.
 */
package com.taobao.message.datasdk.openpoint.impl.conv;

import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.message.datasdk.openpoint.IConversationDataMergeOpenPoint;
import com.taobao.message.datasdk.openpoint.InitConversationContext;
import com.taobao.message.datasdk.openpoint.impl.AbstractProfileMessageSubDataOpenPoint;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationProfileSubDataOpenPoint  extends AbstractProfileMessageSubDataOpenPoint implements IConversationDataMergeOpenPoint<Profile> {

    private static final String TAG = "ConversationProfileSubDataOpenPoint";

    @Override
    public void onInit(InitConversationContext initConversationContext, IDataChangeDispatch dataChangeDispatch) {
        super.onInit(initConversationContext.identifier, dataChangeDispatch);
    }

    @Override
    public void listData(List<Conversation> master, Map<String, Object> extMap,
                         final DataCallback<List<Profile>> callback) {
        // An empty conversation list completes at once, with no profile request.
        if(master.size() == 0){
            callback.onComplete();
            return;
        }
        List<ProfileParam> profileParamList = new ArrayList<>();
        for (Conversation conversation : master) {
            ProfileParam profileParam = new ProfileParam(conversation.getConversationIdentifier().getTarget());
            profileParam.setBizType(conversation.getConversationIdentifier().getBizType());
            profileParamList.add(profileParam);
            if(null != conversation.getConversationContent() && null != conversation.getConversationContent().getLastMessageSummary()){
                Target target = conversation.getConversationContent().getLastMessageSummary().getSender();
                // Avoids asking twice for the same id. For target "A", a last message from "A"
                // yields one param and a last message from "B" yields two. The sender param gets
                // no biz type.
                if(!StringUtils2.contentEquals(target.getTargetId(),conversation.getConversationIdentifier().getTarget().getTargetId()))
                profileParamList.add(new ProfileParam(target));
            }
        }
        // Uses one batched request for all conversations, with REMOTE_WHILE_INVALID_LOCAL as the
        // fetch strategy.
        mProfileService.listProfile(profileParamList,FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,callback);
    }

    @Override
    public boolean pair(Conversation master, Profile data) {
        // A profile pairs with a conversation only when its target id, target type and biz type
        // all equal the conversation identifier's.
        return StringUtils2.contentEquals(data.getTarget().getTargetId(), master.getConversationIdentifier().getTarget().getTargetId()) &&
                StringUtils2.contentEquals(data.getTarget().getTargetType(),master.getConversationIdentifier().getTarget().getTargetType()) &&
                StringUtils2.contentEquals(data.getBizType(),master.getConversationIdentifier().getBizType());
    }
}
