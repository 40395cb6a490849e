package com.taobao.message.kit.tools.event;

/**
 * Listens to the events of an event channel.
 */
public interface EventListener {
    void onEvent(Event<?> event);
}
