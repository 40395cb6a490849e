/*
 * Converts message-flow events so that message-related payloads reach subscribers as a
 * single-element List of Message. Exposure events unwrap the MessageVO's originMessage, and
 * mark-to-read events wrap the object directly. All other types keep the base payload.
 */
package com.taobao.message.message_open_api.convert.event;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Collections;

public class MsgflowEventConvert extends BaseEventConvert {
    @Override
    public <T> SubscribeEvent<T> convert(String eventType, BubbleEvent<T> bubbleEvent) {
        SubscribeEvent<T> subscribeEvent = super.convert(eventType, bubbleEvent);
        // A null or empty type skips the switch, which would throw on null, and returns the base
        // result.
        if (!TextUtils.isEmpty(eventType)) {
            switch (eventType) {
                case "event.component.msgflow.messageExposed":
                    // If the object is not a MessageVO, the base payload is left as it is.
                    if (bubbleEvent.object instanceof MessageVO) {
                        subscribeEvent.data = (T) Collections.singletonList((Message) ((MessageVO) bubbleEvent.object).originMessage);
                    }
                    break;
                case "event.component.msgflow.markToRead":
                    // The object is cast to Message without a type check, so any other type throws
                    // ClassCastException; a null object yields a list holding null.
                    subscribeEvent.data = (T) Collections.singletonList((Message) bubbleEvent.object);
                    break;
            }
        }
        return subscribeEvent;
    }
}
