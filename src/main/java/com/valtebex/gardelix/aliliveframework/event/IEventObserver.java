/*
 * An observer that names the events it wants and receives each matching one with its data.
 */
package com.valtebex.gardelix.aliliveframework.event;

public interface IEventObserver extends com.taobao.gardelix.aliliveframework.event.IEventObserver {
    String[] observeEvents();

    void onEvent(String event, Object data);
}
