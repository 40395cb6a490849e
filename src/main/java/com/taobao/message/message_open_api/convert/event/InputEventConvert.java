/*
 * Converts input-component events, starting from the base payload and overriding it for the focus
 * event. For "event.message.input.focus", the payload becomes boolArg0 boxed as a Boolean; every
 * other type keeps the base payload.
 */
package com.taobao.message.message_open_api.convert.event;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.bean.SubscribeEvent;

public class InputEventConvert extends BaseEventConvert {
    @Override
    public <T> SubscribeEvent<T> convert(String eventType, BubbleEvent<T> bubbleEvent) {
        SubscribeEvent<T> subscribeEvent = super.convert(eventType, bubbleEvent);
        // This guard is needed because switching on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(eventType)) {
            switch (eventType) {
                case "event.message.input.focus":
                    subscribeEvent.data = (T) (Boolean) bubbleEvent.boolArg0;
                    break;
            }
        }
        return subscribeEvent;
    }
}
