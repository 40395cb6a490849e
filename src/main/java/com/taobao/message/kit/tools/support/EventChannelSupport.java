package com.taobao.message.kit.tools.support;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;

/**
 * A service that posts events to the listeners added to it.
 */
public interface EventChannelSupport {
    void addEventListener(EventListener eventListener);

    void removeEventListener(EventListener eventListener);

    void postEvent(Event event);
}
