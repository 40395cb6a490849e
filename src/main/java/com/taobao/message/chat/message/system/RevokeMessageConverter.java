package com.taobao.message.chat.message.system;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * A revoked message (status 2, shown as type 108): a system line saying who took it back, "you"
 * for the own messages (shown on the right) and the sender's name for the others.
 */
public class RevokeMessageConverter implements ITypeMessageConverter {

    public static final int MSG_TYPE_REVOKE = 108;

    @Override
    public boolean isSupport(int msgType) {
        return msgType == MSG_TYPE_REVOKE;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        String who = messageVO.headType == MessageVO.HEAD_TYPE_RIGHT ? "你" : messageVO.senderName;
        messageVO.content = new SystemText(who + "撤回了一条消息");
        return true;
    }
}
