/*
 * Helpers for the message-list converter. One works out whether a message shows as sent or
 * received. The other marks the later of two adjacent, identical received type-101 text messages
 * with quickFollow.
 */
package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class MessageConvertUtil {

    /**
     * 获取消息方向
     */
    public static int getMsgDirection(Message message, ConvertContext context) {
        // Resolution order: a non-null direction from the config service wins. Otherwise, with no
        // account, the stored direction is returned unchanged. With an account, a stored SEND
        // stays SEND, and a sender id matching the account's long nick or numeric user id is
        // rewritten to SEND. Anything else returns RECEIVE, whatever other value was stored.
        IMessageViewConfigService messageViewConfigService = context.getMessageViewConfigService();
        IAccount account = context.getAccount();
        if(messageViewConfigService != null) {
            NewMessageExtUtil.Direction direction = messageViewConfigService.getMessageDirection(context.getConversationIdentifier(), message);
            if(direction != null) {
                return direction.getValue();
            }
        }
        if (account == null){
            return NewMessageExtUtil.getDirection(message);
        }else{
            if(NewMessageExtUtil.getDirection(message) == NewMessageExtUtil.Direction.SEND.getValue()){
                return NewMessageExtUtil.Direction.SEND.getValue();
            }else{
                // Needs a non-null sender on the message and a non-null long nick on the account.
                String sender = message.getSender().getTargetId();
                if(account.getLongNick().equals(sender) || String.valueOf(account.getUserId()).equals(sender)){
                    // SEND is written back onto the message, so later calls return it from the
                    // stored direction without comparing the sender again.
                    NewMessageExtUtil.setDirection(message, NewMessageExtUtil.Direction.SEND);
                    return NewMessageExtUtil.Direction.SEND.getValue();
                }
            }
        }
        return NewMessageExtUtil.Direction.RECEIVE.getValue();
    }

    public static void updateQuickFollow(List<MessageVO> messageVOList){

        // At least two items are needed, because each step compares an item with the one before
        // it.
        if(CollectionUtil.isEmpty(messageVOList) || messageVOList.size() <= 1){
            return;
        }

        MessageVO temp, temp2;
        //重复语句过于闪烁，最多检测最近10条
        int counter = messageVOList.size() > 10 ? messageVOList.size() - 10 : 1;
        for(int i = messageVOList.size() - 1; i >= counter; i--){
            temp2 = messageVOList.get(i - 1);
            temp = messageVOList.get(i);
            // 相邻两条收到的相同文本消息，后一条标记为快速跟随
            if(temp.msgType == 101
                    && temp2.msgType == 101
                    && temp.headType == MessageVO.HEAD_TYPE_LEFT
                    && temp2.headType == MessageVO.HEAD_TYPE_LEFT
                    && temp.content instanceof Text
                    && temp2.content instanceof Text
                    && TextUtils.equals(((Text)temp.content).text, ((Text)temp2.content).text)){
                // Stops at the first matching pair from the end; items before that pair keep
                // whatever quickFollow they already had.
                temp.quickFollow = true;
                temp2.quickFollow = false;
                return;
            }
            // Each later item without a match is cleared as the scan passes it, so a flag left by
            // an earlier call is reset.
            temp.quickFollow = false;
        }
    }
}
