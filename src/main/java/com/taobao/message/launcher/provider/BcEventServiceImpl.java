/*
 * Keeps a list of event listeners and delivers each posted event to all of them, synchronously on
 * the posting thread, in registration order. The list is created on the first addEventListener;
 * before that, remove and post do nothing.
 */
package com.taobao.message.launcher.provider;

import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BcEventServiceImpl implements BcEventService {

    private List<EventListener> eventListenerList;
    @Override
    public void addEventListener(EventListener listener) {
        if (eventListenerList == null) {
            // synchronizedList serializes individual add, remove and copy calls on the list.
            eventListenerList = Collections.synchronizedList(new ArrayList<EventListener>());
        }
        // Duplicates are allowed: a listener added twice receives each event twice, and one remove
        // call drops only its first occurrence.
        eventListenerList.add(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        if (eventListenerList != null) {
            eventListenerList.remove(listener);
        }
    }

    @Override
    public void postEvent(Event event) {
        if(eventListenerList != null){
            // Iterates over a snapshot so listeners may be added or removed meanwhile; a
            // listener that throws stops delivery to the rest.
            for (EventListener listener : new ArrayList<EventListener>(eventListenerList)) {
                listener.onEvent(event);
            }
        }
    }
}
