package com.taobao.message.kit.tools.event;

/**
 * Receives the events posted on an event channel.
 */
public interface EventListener {
    void onEvent(Event<?> event);
}
