/*
 * Turns type-106 messages into a SystemText. convert parses the original data as a SystemMsgBody
 * and keeps its content and template content.
 */
package com.taobao.message.chat.message.system;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/** A system message (106) as the SystemText line that SystemMessageView shows. */
public class SystemMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean isSupport(int msgType) {
        return msgType == 106;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        // Without original data there is nothing to parse, so convert returns false and leaves
        // messageVO.content untouched.
        if (message.getOriginalData() == null) {
            return false;
        }
        SystemMsgBody body = new SystemMsgBody(message.getOriginalData());
        messageVO.content = new SystemText(body.getContent(), null, body.getTemplateContent());
        return true;
    }
}
