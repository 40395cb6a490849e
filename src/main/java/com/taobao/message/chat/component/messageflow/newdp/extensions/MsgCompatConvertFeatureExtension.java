/*
 * Hooks the compatibility conversion into the step before messages are added to memory, rewriting
 * the batch's type 110 and 114 messages in place and returning the same list.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions;

import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class MsgCompatConvertFeatureExtension extends AbsMessageDataProviderExtension {

    @Override
    public List<Message> onAddMessageToMemoryBefore(List<Message> messageList) {
        CompatConvertMessageHelper.compatConvert(messageList);
        return messageList;
    }
}
