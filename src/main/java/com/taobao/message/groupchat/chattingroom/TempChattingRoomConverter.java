/*
 * Runs after a message body is converted into its view object and blanks the tag of messages whose
 * conversation biz type is "401", leaving every other message as it was.
 */
package com.taobao.message.groupchat.chattingroom;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.IAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 *
 * messageVO 转换器
 */
public class TempChattingRoomConverter implements IAdvMessageConvert {

    @Override
    public void onConvertBodyBefore(Message originMsg, ConvertContext context, MessageVO messageVO) {
    }

    /**
     * The tag is touched only when every null check passes, so a missing view object, context or
     * conversation identifier leaves the message unchanged.
     */
    @Override
    public void onConvertBodyAfter(Message originMsg, ConvertContext context, MessageVO messageVO) {
        // 清除聊天室消息的 tag
        if (messageVO != null
                && !TextUtils.isEmpty(messageVO.tag)
                && context != null
                && context.getConversationIdentifier() != null
                && "401".equals(context.getConversationIdentifier().getBizType())
        ) {
            messageVO.tag = "";
        }
    }
}
