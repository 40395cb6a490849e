/*
 * Drops dynamic card messages whose operation type is "update" from a batch before it reaches
 * memory. Each type 129 message that has original data is parsed into a card body. If its op type
 * equals "update", the message is collected. The collected messages are removed from the input
 * list after the scan, and that same list is returned.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension;
import com.taobao.message.datasdk.facade.message.newmsgbody.DefaultDynamicCardMsgBody;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

public class FilterDynamicUpdateMessageExtension extends AbsMessageDataProviderExtension{
    @Override
    public List<Message> onAddMessageToMemoryBefore(List<Message> messageList) {
        if (!messageList.isEmpty()) {
            // Matches are gathered here and removed after the loop, because removing from
            // messageList inside the for-each would throw ConcurrentModificationException.
            List<Message> unsedList = new ArrayList<>();
            for (Message message : messageList) {
                if (message != null && message.getMsgType() == 129) {
                    if(message.getOriginalData() != null){
                        DefaultDynamicCardMsgBody defaultDynamicCardMsgBody = new DefaultDynamicCardMsgBody(message.getOriginalData());
                        try {
                            // dynamic card messages with op type "update" are dropped from the list
                            if (!TextUtils.equals(defaultDynamicCardMsgBody.getOpType(),"update")){
                               continue;
                            }else{
                                unsedList.add(message);
                            }
                        } catch (Throwable e) {
                            IAccount account = AccountContainer.getInstance().getAccount(runtimeContext.getIdentifier());
                            MessageLinkGuardian.msgConvertMonitor("msg_vo_model_exception",account.getLongNick(), "ErrorTemplateContent");
                        }
                    }

                }
            }
            if(!unsedList.isEmpty()){
                messageList.removeAll(unsedList);
            }
        }
        // The input list is changed in place whenever a match is found, so callers must pass a
        // modifiable list.
        return messageList;
    }
}
