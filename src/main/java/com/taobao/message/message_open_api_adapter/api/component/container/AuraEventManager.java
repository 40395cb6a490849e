/*
 * Keeps one shared list of listeners and hands each posted event to every listener in the order
 * they were added.
 */
package com.taobao.message.message_open_api_adapter.api.component.container;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.tools.support.EventChannelSupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page-independent event channel: a container subscribe call made outside any container
 * listens here for business notices.
 */
public class AuraEventManager implements EventChannelSupport {

    public static final AuraEventManager INSTANCE = new AuraEventManager();

    /**
     * Copy-on-write: postEvent walks a snapshot, so a listener may add or remove listeners inside
     * onEvent without breaking the loop.
     */
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addEventListener(EventListener eventListener) {
        if (eventListener != null) {
            // Null is ignored. Adding the same listener twice makes it receive each event twice,
            // and one remove drops only one copy.
            mListeners.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        mListeners.remove(eventListener);
    }

    @Override
    public void postEvent(Event event) {
        for (EventListener listener : mListeners) {
            listener.onEvent(event);
        }
    }
}
