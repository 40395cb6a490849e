/*
 * Decides whether an incoming message mentions the current account, either by an entry in its
 * at-list or through an at-all flag, using a TextMsgBody built from the message's original data
 * and ext. Both checks reject a missing message or body, conversations known not to be groups, and
 * messages the account itself sent.
 */
package com.taobao.message.datasdk.facade.init;

import android.text.TextUtils;

import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class ReceiveMessagePointImpl {
    private IAccount mAccount;
    public ReceiveMessagePointImpl(IAccount account){
        mAccount = account;
    }

    /**
     * True only when some at-list entry matches the account on both target id and target type,
     * e.g. user id 1001 with type 3 must match an entry with id "1001" and type "3".
     */
    public boolean isAtMeMessage(Conversation conversation, Message message){
        if(message == null || message.getOriginalData() == null){
            return false;
        };
        // only group conversations can carry @ mentions; an unknown conversation is still checked
        if(conversation != null && conversation.getConversationIdentifier() != null && !TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "G")){
            return false;
        }
        // The account's own messages never count as a mention, even if they list the sender; a
        // message with no sender skips this check.
        if(message.getSender() != null && TextUtils.equals(message.getSender().getTargetType(),""+mAccount.getTargetType())
                && TextUtils.equals(message.getSender().getTargetId(), ""+mAccount.getUserId())){
            return false;
        }

        TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(), message.getExt());
        List<Target> iGroupMemberList = textMsgBody.getAtids();
        if(!CollectionUtil.isEmpty(iGroupMemberList)){
            Target atIdentity;
            for(int i =0;i<iGroupMemberList.size();i++){
                atIdentity = iGroupMemberList.get(i);
                if(TextUtils.equals(atIdentity.getTargetId(),String.valueOf(mAccount.getUserId()))
                        && TextUtils.equals(atIdentity.getTargetType(), String.valueOf(mAccount.getTargetType()))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the same three filters as isAtMeMessage, then returns the body's at-all flag without
     * looking at the at-list.
     */
    public boolean isAtAllMessage(Conversation conversation, Message message){
        if (message == null || message.getOriginalData() == null) {
            return false;
        }
        if (conversation != null && conversation.getConversationIdentifier() != null && !TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "G")) {
            return false;
        }

        if (message.getSender() != null && TextUtils.equals(message.getSender().getTargetType(), "" + mAccount.getTargetType())
                && TextUtils.equals(message.getSender().getTargetId(), "" + mAccount.getUserId())) {
            return false;
        }
        TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(), message.getExt());

        return textMsgBody.isAtAll();
    }
}
