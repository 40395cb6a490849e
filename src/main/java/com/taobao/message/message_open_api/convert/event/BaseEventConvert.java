/*
 * Turns a BubbleEvent into a SubscribeEvent of the given type. The payload is the event's data map
 * when that map is non-empty, otherwise its object field.
 */
package com.taobao.message.message_open_api.convert.event;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.message_open_api.bean.SubscribeEvent;

public class BaseEventConvert implements IEventConvert {

    @Override
    public <T> SubscribeEvent<T> convert(String eventType, BubbleEvent<T> bubbleEvent) {
        T data;
        if (bubbleEvent.data != null) {
            // A null data map and an empty one both fall back to object.
            if (bubbleEvent.data.size() != 0) {
                data = (T) bubbleEvent.data;
            } else {
                data = bubbleEvent.object;
            }
        } else {
            data = bubbleEvent.object;
        }
        SubscribeEvent<T> subscribeEvent = SubscribeEvent.obtain(eventType, data);
        return subscribeEvent;
    }
}
