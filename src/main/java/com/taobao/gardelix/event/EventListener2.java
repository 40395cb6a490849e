/*
 * Subscriber contract: it names the events it wants and receives each matching event with its
 * payload.
 */
package com.taobao.gardelix.event;

public interface EventListener2 {
    String[] observeEvents();

    void onEvent(String event, Object data);
}
