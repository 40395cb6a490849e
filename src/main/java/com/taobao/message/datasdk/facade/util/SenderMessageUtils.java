/*
 * Fills in receivers and nickname ext fields on outgoing message models before sending. It uses
 * the account registered for an identifier and the target of the given conversation.
 */
package com.taobao.message.datasdk.facade.util;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : SenderMessageUtils is the util of sending messages.
 */
public class SenderMessageUtils {
    /**
     * Mutates the given models in place. A null conversation, an empty model list or an unknown
     * account throws in debug builds and otherwise returns without changes.
     */
    public static void addSendMessageInfo(String identify, Conversation conversation, List<SendMessageModel> sendMessageModels) {
        if (conversation == null || CollectionUtil.isEmpty(sendMessageModels)) {
            if (Env.isDebug()) {
                throw new RuntimeException("conversation = " + conversation);
            }
            return;
        }
        IAccount account = AccountContainer.getInstance().getAccount(identify);
        if (account == null) {
            if (Env.isDebug()) {
                throw new RuntimeException("account is null, identifier = " + identify);
            }
            return;
        }
        String sendNick = account.getLongNick();
        String uId = String.valueOf(account.getUserId());
        String target = String.valueOf(account.getTargetType());
        // The receivers are the conversation's target first, then the current account built from
        // its user id and target type.
        Target t = conversation.getConversationIdentifier().getTarget();
        List<Target> receiver = new ArrayList<>();
        Target targetAccount = new Target();
        targetAccount.setTargetId(uId);
        targetAccount.setTargetType(target);
        t.setTargetType(t.getTargetType());
        t.setTargetId(t.getTargetId());
        receiver.add(t);
        receiver.add(targetAccount);
        // The same receiver list instance is set on every model, so changing it through one model
        // changes it for all of them.
        for (SendMessageModel sendMessageModel : sendMessageModels) {
            sendMessageModel.setReceivers(receiver);
            if (sendMessageModel.getExt() == null) {
                sendMessageModel.setExt(new HashMap<>());
            }
            // sender_nick is written for every model. receiver_nick is written only when the
            // conversation yields a non-empty nick; otherwise an error is logged and the key is
            // left as it was.
            sendMessageModel.getExt().put("sender_nick", sendNick);
            String receiverNick = NewConversationExtUtil.getUserNick(conversation);
            if (!TextUtils.isEmpty(receiverNick)) {
                sendMessageModel.getExt().put("receiver_nick", receiverNick);
            }else{
                MessageLog.e("SenderMessageUtils"," receive_nick is null ");
            }
        }
    }
}
