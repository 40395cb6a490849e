/*
 * Declares the display settings that the chat message list reads for a conversation. These cover
 * whether read or unread status is shown or corrected, whether audio text and audio autoplay are
 * on, the audio play mode, whether quoting is allowed, which side a message is drawn on, and the
 * read-status text placed on a view object. MessageViewConfigManager stores implementations by
 * channel type and business type. MessageViewConfigAdapterWrapper answers every query with a fixed
 * default.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Description : 消息展示相关的配置
 */
public interface IMessageViewConfigService {
    /**
     * Marks the int returned by getAudioPlayMode as one of the two constants below, 0 or 1.
     */
    @interface AudioPlayMode{
        /**
         * 自动
         */
        int AUTO= 0;
        /**
         * 听筒优先
         */
        int EARPHONE = 1;
    }
    /**
     * 是否展示消息的已读、未读
     * @param message
     */
    boolean showReadStatus(Message message);

    /**
     * 是否出发已读校准
     * @param message
     */
    boolean needReadStatusCorrecting(Message message);

    /**
     * 是否显示音频消息下的文本
     */
    boolean isShowAudioText();
    /**
     * 是否开启自动播放功能
     */
    boolean enableAudioAutoPlay();

    /**
     * 获取音频播放模式
     */
    @AudioPlayMode int getAudioPlayMode();

    /**
     * 是否允许引用
     * @param message
     * @param account
     */
    boolean isEnableQuote(IAccount account, Message message, TextMsgBody msgBody, ConversationIdentifier conversationIdentifier);

    /**
     * 引用状态
     * @param message
     * @param account
     */
     boolean isCanQuote(IAccount account, Message message, TextMsgBody msgBody, ConversationIdentifier conversationIdentifier);

    /**
     * 根据消息和自己的账号来定义消息是展示在左边还是右边。
     * @param conversationIdentifier 会话标识
     * @param message 消息
     */

    NewMessageExtUtil.Direction getMessageDirection(ConversationIdentifier conversationIdentifier, Message message);

    /**
     * Returns nothing, so an implementation gives its result by writing read or unread text into
     * messageVO. The conversation identifier lets that text differ per conversation.
     */
    void setReadUnreadText(Message message, MessageVO messageVO, ConversationIdentifier  conversationIdentifier);

    /**
     * Takes the message type as a separate int next to the message, so the read-status decision
     * can depend on the type alone.
     */
    boolean enableReadStatus(int msgType, Message message);

}
