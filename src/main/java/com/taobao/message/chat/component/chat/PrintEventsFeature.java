/*
 * Writes a format log entry for the msgflow cardClick and headClick events, with the event name
 * and its data flattened to text, and otherwise leaves event handling to the parent class.
 */
package com.taobao.message.chat.component.chat;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

public class PrintEventsFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.printEvents";

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        // Logging does not change the result: both branches return super.intercept(event).
        if (equalsEvent(event, "event.message.msgflow.cardClick")
                || equalsEvent(event, "event.message.msgflow.headClick")) {
            MessageLog.ftl(new MessageLog.FormatLog.Builder()
                    .type(2).module(18)
                    .ext("e", event.name, "d", printEventData(event.data)).build());
            return super.intercept(event);
        }
        return super.intercept(event);
    }

    /**
     * Builds key=value pairs, each followed by a comma, so {a=1} gives "a=1,"; data that
     * CollectionUtil reports empty yields the literal text "null".
     */
    private String printEventData(Map<String, Object> data) {
        StringBuilder sb = new StringBuilder();
        if (!CollectionUtil.isEmpty(data)) {
            for (String key : data.keySet()) {
                sb.append(key).append("=").append(data.get(key)).append(",");
            }
            return sb.toString();
        }
        return "null";
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
