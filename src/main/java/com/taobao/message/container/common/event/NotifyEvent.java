/*
 * Plain Event subtype passed to IEventReceiver.onReceive; it adds no fields or behavior.
 */
package com.taobao.message.container.common.event;

public class NotifyEvent<T> extends Event<T> {


    public NotifyEvent(String name) {
        super(name);
    }
    public NotifyEvent(String name, T object) {
        super(name, object);
    }
}
