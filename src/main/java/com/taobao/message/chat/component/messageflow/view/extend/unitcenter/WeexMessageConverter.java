/*
 * Converts card messages of types 110 and 141 into a view object drawn without a bubble. Each
 * message passes through WeexConvertMessageHelper.compatConvert, which acts on type 110 only, and
 * then through the adapter that maps it onto a template ID.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class WeexMessageConverter implements ITypeMessageConverter {
    /**
     * Always returns true, whatever either step below finds.
     */
    @Override
    public boolean convert(Message sdkMessage, ConvertContext convertContext, MessageVO vo) {
        vo.needBubble = false;
        WeexConvertMessageHelper.compatConvert(sdkMessage);
        WeexToDinamicXAdapter.getInstance().weexUrl2TemplateId(sdkMessage, vo);
        return true;
    }

    @Override
    public boolean isSupport(int msgType) {
        return msgType == 110 || msgType == 141;
    }
}
