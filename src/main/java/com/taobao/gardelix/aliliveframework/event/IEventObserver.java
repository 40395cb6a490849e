package com.taobao.gardelix.aliliveframework.event;

/**
 * Observer of PelreRixEventCenter: it names the events it wants and receives each of them.
 */
public interface IEventObserver {
    String[] observeEvents();

    void onEvent(String event, Object data);
}
