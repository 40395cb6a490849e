/*
 * Implements IMessageViewConfigService with fixed answers: every boolean query returns false, the
 * audio play mode is AUTO, the direction is null and setReadUnreadText changes nothing. It can be
 * registered as is to turn off read status, audio text, autoplay and quoting. It can also be
 * extended so that a subclass overrides only the answers it needs and inherits the rest.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class MessageViewConfigAdapterWrapper implements IMessageViewConfigService{
    @Override
    public boolean showReadStatus(Message message) {
        return false;
    }

    @Override
    public boolean needReadStatusCorrecting(Message message) {
        return false;
    }

    @Override
   public boolean isShowAudioText() {
       return false;
    }

    @Override
    public boolean enableAudioAutoPlay() {
        return false;
    }

    @Override
    public int getAudioPlayMode() {
        // AUTO is 0, the first of the two AudioPlayMode values.
        return AudioPlayMode.AUTO;
    }

    @Override
    public boolean isEnableQuote(IAccount account, Message message, TextMsgBody msgBody, ConversationIdentifier conversationIdentifier) {
        return false;
    }

    @Override
    public boolean isCanQuote(IAccount account, Message message, TextMsgBody msgBody, ConversationIdentifier conversationIdentifier) {
        return false;
    }

    @Override
    public NewMessageExtUtil.Direction getMessageDirection(ConversationIdentifier conversationIdentifier, Message message) {
        // Gives no direction, so a caller receives null and has to pick a side itself.
        return null;
    }

    @Override
    public void setReadUnreadText(Message message, MessageVO messageVO, ConversationIdentifier conversationIdentifier) {

    }

    @Override
    public boolean enableReadStatus(int msgType, Message message) {
        return false;
    }
}
