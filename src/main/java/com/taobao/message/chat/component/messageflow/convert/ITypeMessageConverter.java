/*
 * Converter for message types; a true result from convert stops the remaining converters
 * registered for that type.
 */
package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public interface ITypeMessageConverter {
    boolean isSupport(int msgType);
    boolean convert(Message message,  ConvertContext context, MessageVO messageVO);
}
