package com.taobao.message.kit.tools.event;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of the SDK's event channels: its type, a name, the content it carries, up to three
 * further arguments and free extra values.
 */
public class Event<T> {
    public String type;
    public String name;
    public T content;
    public Object arg1;
    public Object arg2;
    public Object arg3;
    public Map<String, Object> ext = new HashMap<>();

    public static <T> Event<T> obtain(String type, String name, T content) {
        Event<T> event = new Event<>();
        event.type = type;
        event.name = name;
        event.content = content;
        return event;
    }

    @Override
    public String toString() {
        return "Event{type=" + type + ", name=" + name + ", content=" + content + "}";
    }
}
