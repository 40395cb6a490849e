/*
 * Marks each message as sent or received relative to the current user, based on its sender. It
 * then hands the whole list to the callback and finishes at once, all synchronously.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDirectionOpenPoint implements IMessageViewMapOpenPoint {
    private String userId;
    private String accountType;

    public MessageDirectionOpenPoint(String userId,String accountType) {
        this.userId = userId;
        this.accountType = accountType;
    }

    @Override
    public boolean handle(List<Message> messages, Map<String, Object> param, DataCallback<List<Message>> successFinishCallback) {
        for (Message message:messages){
            // Makes sure every message has an ext map before its direction is set.
            if (message.getExt()==null){
                message.setExt(new HashMap<String, Object>());
            }
            Target target = message.getSender();
            // Both id and type must match for SEND. A sender with the same id but a different
            // account type is marked RECEIVE.
            if (TextUtils.equals(userId,target.getTargetId()) && TextUtils.equals(accountType,target.getTargetType())) {
                MessageExtUtil.setDirectionV2(message,MessageExtUtil.Direction.SEND);
            } else {
                MessageExtUtil.setDirectionV2(message,MessageExtUtil.Direction.RECEIVE);
            }
        }
        // onData and then onComplete run synchronously, and returning true reports that the list
        // was handled.
        successFinishCallback.onData(messages);
        successFinishCallback.onComplete();
        return true;
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }
}
