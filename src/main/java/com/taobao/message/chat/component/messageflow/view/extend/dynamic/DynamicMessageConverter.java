/*
 * Converts a message into a dynamic-card view object for message type 129. It fails when the
 * original data is null or NewDynamicVOConvert yields no content, and on success marks the view as
 * drawn without a bubble.
 */
package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class DynamicMessageConverter implements ITypeMessageConverter {
    private NewDynamicVOConvert dynamicVOConvert;

    @Override
    public boolean convert(Message aMessage, ConvertContext aContext, MessageVO aVO) {

        if(aMessage.getOriginalData() == null){
            return false;
        }
        // Created on first use and reused by later calls on this instance.
        if(dynamicVOConvert == null){
            dynamicVOConvert = new NewDynamicVOConvert();
        }
        aVO.content = dynamicVOConvert.convert(aVO);
        if(aVO.content == null){
            return false;
        }
        aVO.needBubble = false;
        return true;
    }

    @Override
    public boolean isSupport(int type) {
        return type == 129;
    }
}
