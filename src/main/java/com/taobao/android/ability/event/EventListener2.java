package com.taobao.android.ability.event;

/**
 * Listener for events
 */
public interface EventListener2 {
    /**
     * callback of event
     */
    void onEvent(EventData2 data);
}
