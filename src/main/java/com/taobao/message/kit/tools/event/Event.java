package com.taobao.message.kit.tools.event;

/**
 * An event posted on an event channel of the message SDK: its type selects what listeners do
 * with it, name narrows it, content carries the data, and arg1 to arg3 carry extra values.
 */
public class Event<T> {
    public String type;
    public String name;
    public T content;
    public Object arg1;
    public Object arg2;
    public Object arg3;

    public static <T> Event<T> obtain(String type, String name, T content) {
        Event<T> event = new Event<>();
        event.type = type;
        event.name = name;
        event.content = content;
        return event;
    }
}
