package com.taobao.message.chat.component.messageflow.view.extend.custom;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Extend (link card) messages (type 137): their card reads the body straight from the message
 * (SepcificationB1MessageView), so the converter only takes the bubble away.
 */
public class ExtendMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int msgType) {
        return msgType == 137;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        if (message.getOriginalData() == null) {
            return false;
        }
        messageVO.needBubble = false;
        return true;
    }
}
