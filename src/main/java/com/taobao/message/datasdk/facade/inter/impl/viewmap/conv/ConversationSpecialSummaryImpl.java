/*
 * Rewrites the last-message summary of recalled conversations, those whose summary has message
 * type 108 or status 2, into the text 撤回了一条消息 prefixed with who did it, then passes the mutated
 * list to the callback. The sender is shown as 你 when the sender's target id matches the stored
 * user id or nick. Otherwise it is shown as the conversation's displayName, or for group
 * conversations as its lastMsgSenderName, both read from the view map.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageSummary;

import java.util.List;

public class ConversationSpecialSummaryImpl implements IConversationViewMapOpenPoint {
    private String mUserId;
    private String mUserNick;
    /**
     * The id and nick set here are the only state; both are compared against the summary sender's
     * target id.
     */
    public ConversationSpecialSummaryImpl(String userId, String userNick) {
        this.mUserId = userId;
        this.mUserNick = userNick;
    }

    @Override
    public boolean handle(List<Conversation> conversationList, DataCallback<List<Conversation>> callback) {
        for(Conversation conversation : conversationList) {
            MessageSummary messageSummary = null;
            // Any exception while reaching the summary, such as one thrown by a null conversation
            // content, leaves the summary null, so that conversation is skipped.
            try {
                messageSummary = conversation.getConversationContent().getLastMessageSummary();
            }catch (Exception e) {
                e.printStackTrace();
            }
            if(messageSummary != null && (messageSummary.getMsgType()==108|| messageSummary.getStatus()== 2)){
                // 撤回消息的摘要显示为“xx撤回了一条消息”
                String senderName;
                if(TextUtils.equals(mUserId, messageSummary.getSender().getTargetId()) || TextUtils.equals(mUserNick, messageSummary.getSender().getTargetId())) {
                    senderName = "你";
                }else {
                    String conversationName;
                    if(ValueUtil.getString(conversation.getViewMap(), "displayName") == null){
                        conversationName = "";
                    }else {
                        conversationName = ValueUtil.getString(conversation.getViewMap(), "displayName");
                    }
                    senderName = conversationName;
                    // Entity type G replaces the displayName choice, so a group conversation with
                    // no lastMsgSenderName ends up with an empty name.
                    if(TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "G")){
                        String senderNameInGroup;
                        if(ValueUtil.getString(conversation.getViewMap(), "lastMsgSenderName") == null){
                            senderNameInGroup = "";
                        }else {
                            senderNameInGroup = ValueUtil.getString(conversation.getViewMap(), "lastMsgSenderName");
                        }
                        senderName = senderNameInGroup;
                    }
                }
                // With an empty name the original summary content is kept unchanged.
                if(!TextUtils.isEmpty(senderName)){
                    messageSummary.setContent(senderName+"撤回了一条消息");
                }
            }
        }
        // Unlike the like-message handler, a null callback is tolerated, and true is returned
        // either way.
        if(callback != null){
            callback.onData(conversationList);
            callback.onComplete();
        }
        return true;
    }

    @Override
    public void onInitContext(UserContext context) {

    }
}
