/*
 * Acts as an advanced converter for group tip messages in the message conversion flow. Both hooks
 * run before and after the body is converted, and both leave the message and its view object
 * unchanged.
 */
package com.taobao.message.groupchat.groupbroad;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.IAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * 群提示语高级扩展
 */
public class GroupTipsAdvMessageConvert implements IAdvMessageConvert {
    @Override
    public void onConvertBodyBefore(Message messageDO, ConvertContext convertContext, MessageVO messageVO) {

    }

    @Override
    public void onConvertBodyAfter(Message messageDO, ConvertContext convertContext, MessageVO messageVO) {

    }
}
