/*
 * Contract for turning a keyed BubbleEvent into a SubscribeEvent; BaseEventConvert implements it.
 */
package com.taobao.message.message_open_api.bean;

import com.taobao.message.container.common.event.BubbleEvent;

public interface IEventConvert {
    <T> SubscribeEvent<T> convert(String key, BubbleEvent<T> event);
}
