/*
 * Wraps a BubbleEvent as a SubscribeEvent under a given key. The event's data is used when
 * non-null and non-empty; otherwise its object is used.
 */
package com.taobao.message.message_open_api.bean;

import com.taobao.message.container.common.event.BubbleEvent;

public class BaseEventConvert implements IEventConvert {
    @Override
    public <T> SubscribeEvent<T> convert(String key, BubbleEvent<T> event) {
        // For example, a null or empty data gives event.object as the payload. The cast to T is
        // unchecked.
        return  SubscribeEvent.obtain(key, (T) (event.data != null && event.data.size() != 0 ? event.data : event.object));
    }
}
