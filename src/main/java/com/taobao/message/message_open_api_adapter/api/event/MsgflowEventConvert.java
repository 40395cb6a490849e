/*
 * Converts message-flow bubble events into subscribe events, starting from the base conversion.
 * For exposure and mark-to-read events it sets the data to a one-element list holding the
 * underlying message. Other or empty resource types keep the base result unchanged.
 */
package com.taobao.message.message_open_api_adapter.api.event;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.bean.BaseEventConvert;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Collections;

public class MsgflowEventConvert extends BaseEventConvert {

    @Override
    public <T> SubscribeEvent<T> convert(String resourceType, BubbleEvent<T> event) {

        SubscribeEvent subscribeEvent = super.convert(resourceType, event);
        if (TextUtils.isEmpty(resourceType)) {
            return subscribeEvent;
        }


        switch (resourceType) {
            case "event.component.msgflow.messageExposed":
                // Only a MessageVO payload is unwrapped to its originMessage; any other payload
                // leaves the base data in place.
                if (event.object instanceof MessageVO) {
                    MessageVO messageVO = (MessageVO) event.object;
                    subscribeEvent.data = Collections.singletonList((Message) messageVO.originMessage);
                }
                break;
            case "event.component.msgflow.markToRead":
                // Unlike the exposure case, the payload is expected to already be a Message and is
                // cast directly, with no type check.
                subscribeEvent.data = Collections.singletonList((Message) event.object);
                break;
            default:
                break;
        }
        return subscribeEvent;
    }
}
