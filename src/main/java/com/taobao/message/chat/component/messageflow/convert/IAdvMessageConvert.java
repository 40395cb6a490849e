/*
 * Hooks run for every converted message: onConvertBodyBefore after base fields are filled,
 * onConvertBodyAfter once the finished view object is in the result.
 */
package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public interface IAdvMessageConvert {
    void onConvertBodyBefore(Message message, ConvertContext context, MessageVO messageVO);
    void onConvertBodyAfter(Message message,  ConvertContext context, MessageVO messageVO);

}
