/*
 * Converts input-component bubble events into subscribe events. The base conversion runs first,
 * and for the input focus event the data is replaced with the event's boolArg0; any other or empty
 * resource type keeps the base result.
 */
package com.taobao.message.message_open_api_adapter.api.event;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.bean.BaseEventConvert;
import com.taobao.message.message_open_api.bean.SubscribeEvent;

public class InputEventConvert extends BaseEventConvert {

    @Override
    public <T> SubscribeEvent<T> convert(String resourceType, BubbleEvent<T> event) {

        SubscribeEvent subscribeEvent = super.convert(resourceType, event);
        // This guard runs before the switch, because switching on a null String throws.
        if (TextUtils.isEmpty(resourceType)) {
            return subscribeEvent;
        }
        switch (resourceType) {
            case "event.message.input.focus":
                subscribeEvent.data = event.boolArg0;
                break;
            default:
                break;
        }
        return subscribeEvent;
    }
}
